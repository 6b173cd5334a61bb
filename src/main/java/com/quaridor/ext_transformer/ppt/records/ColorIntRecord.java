/*
 * Reads a record body of four 32-bit integers and keeps the third, boxed through IntCache, as the
 * color that getIntegerValue and setIntegerValue expose. The other three integers are stored as
 * read.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class ColorIntRecord extends RecordAtom 
  implements IntegerValueHolder {

  private int valueA, valueB, valueC;
  private Integer color;

  public ColorIntRecord() {
    super(0x2B03);
  }

  public void read(PptDocument doc, int recordSize,
                   RecordStore store)
    throws IOException {
    valueA = doc.readInt();
    valueB = doc.readInt();
    color = IntCache.box(doc.readInt());
    valueC = doc.readInt();
  }

  public Integer getIntegerValue() {
    return color;
  }

  public void setIntegerValue(Integer color) {
    // Null is refused, so a color that was set is never null.
    Assert.assertTrue(color != null);
    this.color = color;
  }
}
