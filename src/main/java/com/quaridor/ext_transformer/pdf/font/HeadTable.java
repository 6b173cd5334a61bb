/*
 * Reads units per em, the glyph bounding box, macStyle and the index-to-loc format from fixed
 * offsets in the 'head' table.
 */
package com.quaridor.ext_transformer.pdf.font;

import com.quaridor.ext_transformer.io.SeekableInput;

import java.awt.Rectangle;
import java.io.IOException;

class HeadTable {
  private final int unitsPerEm;
  private final int macStyle;
  private final Rectangle bounds;
  private final int indexToLocFormat;

  public HeadTable(SeekableInput in, TableDirectory dir) throws IOException {
    long offset = dir.getOffset(0x68656164); // 'head'

    in.seek(offset + 18);
    unitsPerEm = in.readUnsignedShort();

    in.seek(offset + 36);
    short xMin = in.readShort();
    short yMin = in.readShort();
    short xMax = in.readShort();
    short yMax = in.readShort();
    // The corners become origin plus size; for example, xMin -100, yMin -200, xMax 900 and yMax
    // 800 give a width and height of 1000.
    bounds = new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin);

    macStyle = in.readUnsignedShort();

    in.seek(offset + 50);
    indexToLocFormat = in.readShort();
  }
}
