/*
 * Creates a slide record by taking a detached copy of the template target and running copyInto on
 * it. copyInto stamps the copy with an index one past the presentation's current maximum, then
 * runs the inherited copy step.
 */
package com.quaridor.ext_transformer.ppt.logic;

import static com.quaridor.ext_transformer.util.IntCache.box;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.records.IntegerHolder;
import com.quaridor.ext_transformer.util.Assert;

import java.util.Map;

public class SlideCreator extends AbstractShapeCopier {
  public SlideCreator() {
  }

  public SlideCreator(Record rawSlide,
                      Map recordIndexes,
                      Map shapeIds,
                      Map fileOffsets,
                      BlipRemapper fileOffsetMap) {
    // No root list is passed to the superclass.
    super(rawSlide, recordIndexes, shapeIds, fileOffsets, fileOffsetMap, null);
  }

  public Record create(PresentationModel pptFile) {
    // Only the exact SlideCreator class may call this; a subclass instance fails the assertion.
    Assert.assertEquals(this.getClass(), SlideCreator.class);
    Record destination = target.copyDetached();
    copyInto(pptFile, destination, false);
    return destination;
  }

  /**
   * Gateway must be a PresentationModel and target an IntegerHolder. With a maximum index of 4,
   * the atom gets 5, set before super.copyInto runs.
   */
  protected void copyInto(RecordContainer gateway,
                          Record target,
                          boolean positionOnly) {
    // Number the atom one past the current maximum index.
    PresentationModel pptFile = (PresentationModel) gateway;
    ((IntegerHolder) target)
        .setInteger(box(pptFile.getMaxRecordIndex() + 1));
    super.copyInto(gateway, target, positionOnly);
  }
}
