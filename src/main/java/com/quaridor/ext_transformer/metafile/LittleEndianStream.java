/*
 * Decodes low-byte-first values straight from the shared buffer for the reader methods built on
 * it.
 */
package com.quaridor.ext_transformer.metafile;

import java.awt.Color;
import java.io.InputStream;

abstract class LittleEndianStream extends PositionTrackingStream {


  public LittleEndianStream(InputStream in, int size) {
    super(in, size);
  }


  public int readUnsignedShort() {
    return (0xff & buf[pos++]) | ((0xff & buf[pos++]) << 8);
  }


  public int readInt() {
    // Bytes 78 56 34 12 (hex) give 0x12345678.
    return (0xff & buf[pos++])
      | ((0xff & buf[pos++]) << 8)
      | ((0xff & buf[pos++]) << 16)
      | ((0xff & buf[pos++]) << 24);
  }


  public Color readColor() {
    // Takes red, green and blue from three bytes without moving pos, then steps over all four.
    Color color = new Color((0xff & buf[pos]), (0xff & buf[pos + 1]), (0xff & buf[pos + 2]));
    pos += 4; // skip padding
    return color;
  }


}
