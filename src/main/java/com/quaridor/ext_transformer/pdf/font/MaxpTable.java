/*
 * Reads the glyph count, which follows the 4-byte version at the start of the 'maxp' table.
 */
package com.quaridor.ext_transformer.pdf.font;

import com.quaridor.ext_transformer.io.SeekableInput;

import java.io.IOException;

class MaxpTable {
  private final int numGlyphs;

  public MaxpTable(SeekableInput in, TableDirectory dir) throws IOException {
    in.seek(dir.getOffset(0x6d617870) + 4); // 'maxp'
    numGlyphs = in.readUnsignedShort();
  }

  public int getNumGlyphs() {
    return numGlyphs;
  }
}
