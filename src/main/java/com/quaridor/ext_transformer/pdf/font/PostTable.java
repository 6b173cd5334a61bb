/*
 * Reads the italic angle and the fixed-pitch flag from the 'post' table.
 */
package com.quaridor.ext_transformer.pdf.font;

import com.quaridor.ext_transformer.io.SeekableInput;

import java.io.IOException;

class PostTable {
  private final double italicAngle;
  private final boolean fixedPitch;

  public PostTable(SeekableInput in, TableDirectory dir) throws IOException {
    long post = dir.getOffset(0x706f7374); // 'post'

    in.seek(post + 4);
    // The angle is 16.16 fixed point, so a raw value of -786432 gives -12.0 degrees.
    italicAngle = in.readInt() / 65536.0;

    in.seek(post + 12);
    fixedPitch = in.readInt() != 0;
  }
}
