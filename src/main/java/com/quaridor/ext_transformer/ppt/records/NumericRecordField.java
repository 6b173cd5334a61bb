/*
 * A field reader that reads a 2- or 4-byte signed number and stores it in the parent PropertySet
 * under its key.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.util.Assert;

import java.io.IOException;

class NumericRecordField extends AbstractRecord {
  protected int key;
  protected int size;

  public NumericRecordField(int type, int key) {
    this(type, key, 2);
  }

  public NumericRecordField(int type, int key, int size) {
    super(type);
    this.key = key;
    this.size = size;
    // Any size other than 2 or 4 fails here, which is why read needs only two branches.
    Assert.assertTrue(size == 2 || size == 4);
  }

  public void read(PptDocument doc, int recordSize,
                   PropertySet parent)
    throws IOException {
    int value;
    if (size == 4) {
      value = doc.readInt();
    } else {
      // A two-byte 0xFFFF becomes -1 after the cast to int.
      value = (int)doc.readShort();
    }
    parent.setProperty(key, value);
  }
}
