/*
 * Wraps the source in a counting stream beneath a BufferedInputStream, so the logical read
 * position is the counted bytes minus those still buffered. Subclasses decode ints and shorts
 * straight from buf, and the shared methods build bytes, floats, shorts and transforms on top of
 * them; none of these check count, so callers must first call ensureBuffer for the bytes they will
 * read. seek moves forward only, by an absolute or relative distance.
 */
package com.quaridor.ext_transformer.metafile;

import com.quaridor.ext_transformer.io.CountingInputStream;
import com.quaridor.ext_transformer.io.StreamUtils;

import java.awt.geom.AffineTransform;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

abstract class PositionTrackingStream extends BufferedInputStream {


  private CountingInputStream countingStream;
  private int bufferSize;


  public PositionTrackingStream(InputStream in, int size) {
    super(new CountingInputStream(in), size);
    bufferSize = size;
    countingStream = (CountingInputStream)this.in;
  }


  /** Makes sure that at least maxSize bytes are buffered, growing the
   *  buffer if necessary. */
  public void ensureBuffer(int maxSize) throws IOException {
    // skip ahead inside a mark of maxSize bytes, causing fill() to be called;
    // fill() grows the buffer only as far as data actually arrives
    final int sizeRemaining = count - pos;
    // A negative remainder means earlier reads ran past the buffered bytes.
    if (sizeRemaining < 0) {
      throw new IllegalStateException("Previous reads have overrun parser buffer");
    }
    if (maxSize > sizeRemaining) {
      mark(maxSize);
      try {
        // An EOFException is swallowed, so a short tail leaves fewer bytes buffered instead of
        // failing.
        StreamUtils.skipFully(this, maxSize);
      } catch (EOFException ex) {
      }
      reset();
      bufferSize = Math.max(bufferSize, buf.length);
    }
  }


  public long getPosition() {
    // With 8192 bytes counted, count 8192 and pos 100, the position is 100.
    return countingStream.getCount() - (count - pos);
  }


  public void seek(long newPos, boolean relative) throws IOException {
    if (!relative) {
      // An absolute target becomes a distance from the current position.
      newPos -= getPosition();
    }
    if (newPos != 0) {
      if (newPos < 0) {
        throw new IOException("Cannot seek backwards (currently " + getPosition() + ", requested " + (getPosition() + newPos) + ")");
      }
      StreamUtils.skipFully(this, newPos);
    }
  }


  public int readUnsignedByte() {
    return 0xff & buf[pos++];
  }


  public int readByte() {
    // Sign-extends, so 0xFF gives -1.
    return (int)buf[pos++];
  }


  public boolean readBoolean() {
    return buf[pos++] != 0;
  }


  public float readFloat() {
    return Float.intBitsToFloat(readInt());
  }


  public int readShort() {
    // Sign-extends, so 0xFFFE gives -2.
    return (int)((short)readUnsignedShort());
  }


  public abstract int readInt();


  public abstract int readUnsignedShort();


  public AffineTransform readTransform() {
    // The six floats are taken in AffineTransform constructor order: m00, m10, m01, m11, m02, m12.
    return new AffineTransform(readFloat(), readFloat(), readFloat(), readFloat(), readFloat(), readFloat());
  }


}
