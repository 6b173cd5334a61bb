/*
 * Decodes metafile record fields on top of the inherited primitive reads. Pairs and quads of
 * integers become points, sizes, rectangles and ratios, flat integer arrays carry point lists, and
 * the font and string readers build LogFont records and text. Every helper takes a smallInts flag
 * that picks 16-bit reads through readShort or 32-bit reads through readInt. The fixed-size
 * helpers share one scratch array, which each call refills and then copies out of into a new
 * object.
 */
package com.quaridor.ext_transformer.metafile;

import com.quaridor.ext_transformer.io.CharsetCodePage;
import com.quaridor.ext_transformer.io.Decoder;
import com.quaridor.ext_transformer.io.DecoderInstance;
import com.quaridor.ext_transformer.io.StreamUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;

abstract class BinaryMetafileReader extends LittleEndianStream {

  public BinaryMetafileReader(InputStream in, int bufsize) {
    super(in, bufsize);
  }

  /**
   * Reads a numerator and a denominator and returns their quotient.
   */
  public double readRational(boolean smallInts) {
    readInts(2, smallInts, values);
    // Both ints are widened to double before dividing, so a zero denominator yields infinity or
    // NaN rather than an exception.
    return (double) values[0] / values[1];
  }

  public Point readPoint(boolean smallInts) {
    // In 16-bit mode readInts fills from the end, so the first value read lands in values[1] and
    // becomes y.
    readInts(2, smallInts, values);
    return new Point(values[0], values[1]);
  }

  public Rectangle readRectangle(boolean smallInts) {
    readInts(4, smallInts, values);
    // The third and fourth values are far corners, so width and height are differences. For
    // example, 32-bit values 10, 20, 50, 80 give x 10, y 20, width 40, height 60, and the 16-bit
    // stream 80, 50, 20, 10 gives the same rectangle.
    return new Rectangle(values[0], values[1], values[2] - values[0], values[3] - values[1]);
  }

  public Rectangle readRectangleCorners(boolean smallInts) {
    readInts(4, smallInts, values);
    // Unlike readRectangle, the third and fourth values pass through unchanged as width and
    // height.
    return new Rectangle(values[0], values[1], values[2], values[3]);
  }

  public Dimension readDimension(boolean smallInts) {
    readInts(2, smallInts, values);
    return new Dimension(values[0], values[1]);
  }

  /**
   * Scratch buffer for the fixed-size readers; at most four slots are used, and each caller copies
   * the values into a new object before the next read overwrites them.
   */
  private int[] values = new int[10];

  /**
   * When results is null a fresh array of count slots is allocated; otherwise results must already
   * hold at least count slots.
   */
  private int[] readInts(int count, boolean smallInts, int[] results) {
    if(results == null)
      results = new int[count];
    if(smallInts) {
      // 16-bit records store the values in reverse order
      for(int i = count - 1; i >= 0; --i)
        results[i] = readShort();
    } else {
      for(int i = 0; i < count; ++i)
        results[i] = readInt();
    }
    return results;
  }

  public int[] readPointArray(int pointCount, boolean smallInts) {
    // Two ints per point, so pointCount 3 gives a six-element array.
    return readIntArray(pointCount * 2, smallInts);
  }

  /**
   * Values keep stream order here in both modes, unlike readInts, which reverses 16-bit values.
   */
  public int[] readIntArray(int intCount, boolean smallInts) {
    int[] b = new int[intCount];
    for(int i = 0; i < intCount; ++i)
      b[i] = smallInts ? readShort() : readInt();
    return b;
  }

  public MetafileRenderer.LogFont readLogFont(boolean smallInts, long fontEnd) throws IOException {
    MetafileRenderer.LogFont font = new MetafileRenderer.LogFont();
    font.height = smallInts ? readShort() : readInt();
    font.width = smallInts ? readShort() : readInt();
    font.escapement = smallInts ? readShort() : readInt();
    font.orientation = smallInts ? readShort() : readInt();
    font.weight = smallInts ? readShort() : readInt();
    font.italic = readBoolean();
    font.underline = readBoolean();
    font.strikeOut = readBoolean();
    font.charSet = readUnsignedByte();
    font.outPrecision = readUnsignedByte();
    font.clipPrecision = readUnsignedByte();
    font.quality = readUnsignedByte();
    font.pitchAndFamily = readUnsignedByte();
    // In 16-bit records the face name runs from the current position to fontEnd at one byte per
    // char. In 32-bit records it is a fixed 32 two-byte UTF-16LE chars, which is 64 bytes.
    font.faceName = readString(smallInts ? (int) (fontEnd - getPosition()) : 32, !smallInts);
    return font;
  }

  private static final Decoder utf16LeCharset
    = new CharsetCodePage("UTF-16LE");

  public String readString(int charCount, boolean ucs2) throws IOException {
    // UCS-2 text takes two bytes per char, so charCount 5 reads 10 bytes; other text is read one
    // byte per char and decoded with DecoderInstance.getInstance().
    byte[] data = new byte[ucs2 ? charCount * 2 : charCount];
    StreamUtils.readFully(this, data);

    return StreamUtils.decodeString(
        data
        , ucs2
        , ucs2 ? utf16LeCharset : DecoderInstance.getInstance()
        );
  }
}
