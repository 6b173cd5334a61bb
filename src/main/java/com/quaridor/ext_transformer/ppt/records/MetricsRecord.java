/*
 * Reads an 8-byte body: a 32-bit count, two unsigned bytes (0–255 each) for flags and depth, and a
 * 16-bit marker that keeps 0xBA until a read replaces it.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class MetricsRecord extends RecordAtom {
  private int flags;
  private int depth;
  private int count;
  private short marker = 0xBA;

  public MetricsRecord() {
    super(0xBC3);
  }

  public int getFlags() { return flags; }

  public void setFlags(int flags) { this.flags = flags; }

  public void setDepth(int depth) { this.depth = depth; }

  public int getCount() { return count; }

  public void setCount(int count) { this.count = count; }

  public void read(PptDocument doc, int recordSize,
                   RecordStore store)
    throws IOException {
    // The field order here fixes the byte layout; the setters change only the values held in
    // memory.
    count = doc.readInt();
    flags = doc.readUnsignedByte();
    depth = doc.readUnsignedByte();
    marker = doc.readShort();
  }
}
