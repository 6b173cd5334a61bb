/*
 * Reads the embedding flags and, when the 'OS/2' table is long enough, the typographic ascender,
 * descender and cap height, setting any field not read to 0.
 */
package com.quaridor.ext_transformer.pdf.font;

import com.quaridor.ext_transformer.io.SeekableInput;

import java.io.IOException;

class Os2Table {
  private final int fsType;
  private final short typoAscender;
  private final short typoDescender;
  private final short capHeight;

  public Os2Table(SeekableInput in, TableDirectory dir) throws IOException {
    long offset = dir.getOffset(0x4f532f32); // 'OS/2'
    int length = dir.getLength(0x4f532f32);

    in.seek(offset + 8);
    fsType = in.readUnsignedShort();

    // The length decides which fields are read: a table of 78 bytes yields fsType and both typo
    // values but a cap height of 0, while one of 68 bytes or less yields only fsType.
    if (length > 68) {
      in.seek(offset + 68);
      typoAscender = in.readShort();
      typoDescender = in.readShort();

      if (length > 88) {
        in.seek(offset + 88);
        capHeight = in.readShort();
      } else {
        capHeight = 0;
      }
    } else {
      capHeight = typoDescender = typoAscender = 0;
    }
  }

  public int getFsType() {
    return fsType;
  }

  public short getTypoAscender() {
    return typoAscender;
  }

  public short getTypoDescender() {
    return typoDescender;
  }

  public short getCapHeight() {
    return capHeight;
  }
}
