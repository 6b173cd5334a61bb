/*
 * Reads one advance width per long horizontal metric, taking the count from the 'hhea' table.
 */
package com.quaridor.ext_transformer.pdf.font;

import com.quaridor.ext_transformer.io.SeekableInput;

import java.io.IOException;

class HmtxTable {
  private final int[] advanceWidths;

  public HmtxTable(SeekableInput in, TableDirectory dir) throws IOException {
    in.seek(dir.getOffset(0x68686561) + 34); // 'hhea'
    advanceWidths = new int[in.readUnsignedShort()]; // numOfLongHorMetrics;

    in.seek(dir.getOffset(0x686d7478)); // 'hmtx'
    // Each metric is four bytes: the width is kept and the bearing is skipped.
    for (int i = 0; i < advanceWidths.length; i++) {
      advanceWidths[i] = in.readUnsignedShort();
      in.readShort(); // left side bearing
    }
  }
}
