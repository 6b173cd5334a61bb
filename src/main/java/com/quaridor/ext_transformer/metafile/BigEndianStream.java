/*
 * Provides big-endian int and unsigned short decoding for the buffered readers built on
 * PositionTrackingStream.
 */
package com.quaridor.ext_transformer.metafile;

import java.io.InputStream;

abstract class BigEndianStream extends PositionTrackingStream {


  public BigEndianStream(InputStream in, int size) {
    super(in, size);
  }


  public int readInt() {
    // Bytes 12 34 56 78 (hex) give 0x12345678; masking with 0xff stops sign extension.
    return ((0xff & buf[pos++]) << 24)
      | ((0xff & buf[pos++]) << 16)
      | ((0xff & buf[pos++]) << 8)
      | (0xff & buf[pos++]);
  }


  public int readUnsignedShort() {
    return ((0xff & buf[pos++]) << 8) | (0xff & buf[pos++]);
  }


}
