/*
 * A field reader that fills its IntArrayRecord parent with an array of unsigned 16-bit values.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;

import java.io.IOException;

class UnsignedShortArrayField
  extends AbstractRecord {

  public UnsignedShortArrayField(int type) {
    super(type);
  }

  public void read(PptDocument doc, int recordSize,
                   PropertySet parentRecord)
    throws IOException {
    // Any other parent type fails this cast.
    IntArrayRecord array = (IntArrayRecord)parentRecord;
    array.setIntArray(readUnsignedShortArray(doc));
  }

  // the stored count is half the number of values that follow
  public static int[] readUnsignedShortArray(PptDocument doc)
    throws IOException {
    // For example, a stored 3 gives 6 values, or 14 bytes read counting the prefix; each value
    // falls in 0 to 65535.
    int count = doc.readUnsignedShort() * 2;
    int[] values = new int[count];
    for (int i = 0; i < count; i++) {
      values[i] = doc.readUnsignedShort();
    }
    return values;
  }
}
