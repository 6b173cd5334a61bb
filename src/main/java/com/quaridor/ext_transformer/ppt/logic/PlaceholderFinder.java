/*
 * Finds or creates the model's shape id for a ShapeTagRecord. findIndex walks the model's shape
 * ids and returns the first whose record has the same name and byte-identical data. Failing that,
 * it inserts a detached copy of the held record into a view built from placeholderTypes and
 * returns the new record's integer value.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.io.StreamUtils;
import com.quaridor.ext_transformer.io.WrappedIOException;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordUtils;
import com.quaridor.ext_transformer.ppt.records.IntAtom;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class PlaceholderFinder extends RecordInserter {
  private static final int[] placeholderTypes = {1000, 2020, 2021};

  private ShapeTagRecord target;

  public PlaceholderFinder(ShapeTagRecord value) {
    target = value;
  }

  public static PlaceholderFinder of(ShapeTagRecord value, boolean detach) {
    // Detaches value from its tree or copies it, as detach says, before wrapping it.
    return new PlaceholderFinder((ShapeTagRecord)RecordUtils.detachOrCopy(value, detach));
  }

  public Integer findIndex(Record target) {
    final PresentationModel shapeInfo = (PresentationModel)target.getLink();
    final int[] ids = shapeInfo.getShapeIds();
    for (int i = 0; i < ids.length; ++i) {
      final Integer id = IntCache.box(ids[i]);
      final ShapeTagRecord placeholder = shapeInfo.getShapeIdRecord(id);
      if (sameContent(this.target, placeholder)) {
        return id;
      }
    }
    // A copy is inserted, so the held record stays unchanged for later calls.
    return ((ShapeTagRecord)insertRecord((IntAtom)shapeInfo
      .createView(shapeInfo, placeholderTypes), this.target.copyDetached()))
      .getIntegerValue();
  }

  private static boolean sameContent(ShapeTagRecord src, ShapeTagRecord dest) {
    if (!src.getName().equals(dest.getName())) {
      return false;
    }
    // Lengths are compared first, so streams are opened and read only when sizes match.
    if (src.getData().getLength() != dest.getData().getLength()) {
      return false;
    }
    try {
      return StreamUtils.contentEquals(src.getData().openStream(),
                                       dest.getData().openStream());
    } catch (IOException ex) {
      // Rethrown unchecked because findIndex declares no checked exceptions.
      throw new WrappedIOException(ex);
    }
  }
}
