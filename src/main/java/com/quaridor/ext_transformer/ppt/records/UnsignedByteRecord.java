/*
 * A record whose body is one unsigned byte, 0 to 255, which replaces the default value of 1 when
 * read.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class UnsignedByteRecord extends RecordAtom {
  private int value = 1;

  public UnsignedByteRecord() {
    super(0xBDB);
  }

  public void read(PptDocument doc, int recordSize,
                   RecordStore store)
    throws IOException {
    // Only one byte is consumed, whatever recordSize is.
    value = doc.readUnsignedByte();
  }
}
