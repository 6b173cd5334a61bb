/*
 * Plays back a record stream by reading each record's type and length, buffering the whole record,
 * and turning its fields into calls on a MetafileRenderer. playRecords drives everything: a switch
 * on the type reads fields inline or hands off to a parse helper. After each record the stream is
 * sought to the tracked record offset plus its length, so a handler may stop short of the record
 * end but must never read past it, because seek cannot go backwards. Bitmap records find their
 * image through readImageOffset, relative to the record start, and decode it with decodeImage.
 * Counts taken from the data are bounded by checkCount against the buffered bytes before arrays
 * are read.
 */
package com.quaridor.ext_transformer.metafile;

import com.quaridor.ext_transformer.image.ImageDecoder;
import com.quaridor.ext_transformer.io.StreamUtils;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.Platform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

class EmfParser extends BinaryMetafileReader {


  public EmfParser(Metafile metafile) throws IOException {
    // Starts with an 8192-byte buffer, which ensureBuffer grows for larger records.
    super(metafile.getStream(), 8192);
  }


  public void playRecords(MetafileRenderer renderer) throws IOException {
    // record offset
    long off = 0;
    // off is the absolute position of the current record, starting at 0 with the stream's counted
    // position; the loop ends normally only through the type-14 record, and otherwise only by an
    // exception.
    while (true) {
      // record header
      ensureBuffer(8);
      // The ensureBuffer(8) above is needed because the read methods index the buffer directly
      // without checking how much is buffered.
      int type = readInt();
      int length = readInt();
      // A length below 8 would not even cover the header just read.
      if (length < 8) {
        throw new IOException("Invalid EMF record length " + length);
      }
      // Asks for length bytes from the current position, which covers the rest of the record with
      // 8 bytes to spare, so field reads and checkCount see all of it.
      ensureBuffer(length);
      switch (type) {
        // Read nothing; the seek after the switch skips these records by their length.
        case 1:
        case 48:
        case 52:
        case 70:
          break;
        case 2:
          // The bounds rectangle goes to setClip first, then a count checked at 8 bytes per point,
          // then that many points; cases 3 to 6 follow the same layout.
          renderer.setClip(readRectangle(false));
          renderer.drawPolyBezier(readPointArray(checkCount(readInt(), 8), false));
          break;
        case 3:
          renderer.setClip(readRectangle(false));
          renderer.drawPolygon(readPointArray(checkCount(readInt(), 8), false));
          break;
        case 4:
          renderer.setClip(readRectangle(false));
          renderer.drawPolyLine(readPointArray(checkCount(readInt(), 8), false));
          break;
        case 5:
          renderer.setClip(readRectangle(false));
          renderer.drawPolyBezierTo(readPointArray(checkCount(readInt(), 8), false));
          break;
        case 6:
          renderer.setClip(readRectangle(false));
          renderer.drawPolyLineTo(readPointArray(checkCount(readInt(), 8), false));
          break;
        case 7:
          renderer.setClip(readRectangle(false));
          // readPolygons(false) uses the 8-bytes-per-point checks.
          renderer.drawPolyPolyLine(readPolygons(false));
          break;
        case 8:
          renderer.setClip(readRectangle(false));
          renderer.fillPolyPolygon(readPolygons(false));
          break;
        case 9:
          renderer.setWindowExtent(readDimension(false));
          break;
        case 10:
          renderer.setWindowOrigin(readPoint(false));
          break;
        case 11:
          renderer.setViewportExtent(readDimension(false));
          break;
        case 12:
          renderer.setViewportOrigin(readPoint(false));
          break;
        case 13:
          renderer.setOrigin(readPoint(false));
          break;
        case 14:
          // Restores renderer state and leaves playback at once, without seeking past this record.
          renderer.restoreState();
          return;
        case 15:
          renderer.drawColoredPoint(readPoint(false), readColor());
          break;
        case 17:
          renderer.setMapMode(readInt());
          break;
        case 18:
          renderer.setBackMode(readInt());
          break;
        case 19:
          renderer.setFillMode(readInt());
          break;
        case 20:
          renderer.setROP2(readInt());
          break;
        case 21:
          renderer.setStretchMode(readInt());
          break;
        case 22:
          renderer.setTextAlign(readInt());
          break;
        case 24:
          renderer.setTextColor(readColor());
          break;
        case 25:
          renderer.setBackgroundColor(readColor());
          break;
        case 26:
          renderer.offsetClip(readDimension(false));
          break;
        case 27:
          renderer.moveTo(readPoint(false));
          break;
        case 28:
          renderer.resetAll();
          break;
        case 29:
          renderer.excludeClipRect(readRectangle(false));
          break;
        case 30:
          renderer.intersectClipRect(readRectangle(false));
          break;
        case 31:
          renderer.scale(readRational(false), readRational(false));
          break;
        case 32:
          renderer.translate(readRational(false), readRational(false));
          break;
        case 33:
          renderer.saveState();
          break;
        case 34:
          renderer.restoreDC(readInt());
          break;
        case 35:
          renderer.concatenateTransform(readTransform());
          break;
        case 36:
          renderer.setTransformMode(readTransform(), readInt());
          break;
        case 37:
          renderer.selectObject(readInt());
          break;
        case 38:
          // Java evaluates arguments left to right, so their order here is also the order in which
          // the record fields are read; only the x of the point is passed on.
          renderer.fillPixelColor(readInt(), readInt(), readPoint(false).x, readColor());
          break;
        case 39:
          renderer.setPen(readInt(), readInt(), readColor(), readInt());
          break;
        case 40:
          renderer.deleteObject(readInt());
          break;
        case 41:
          renderer.drawTextScaled(readPoint(false), readInt(), readFloat(), readFloat());
          break;
        case 42:
          renderer.ellipse(readRectangle(false));
          break;
        case 43:
          renderer.rectangle(readRectangle(false));
          break;
        case 44:
          renderer.roundRect(readRectangle(false), readDimension(false));
          break;
        case 45:
        case 46:
        case 47:
          // mapPathType runs before any field is read, so 45, 46 and 47 become 0, 1 and 2 while
          // the rectangle and two points are read afterwards.
          renderer.arc(mapPathType(type), readRectangle(false), readPoint(false), readPoint(false));
          break;
        case 49:
          // The index is passed on and control then drops into default, so with debugging on this
          // type is also reported as unhandled.
          renderer.addEmptyObject(readInt());
          // falls through
        default:
          // Unknown types are ignored apart from this message, and the seek below still skips them
          // by their length.
          if (Platform.debug) {
            System.err.println("Unhandled EMF record " + type);
          }
          break;
        case 53:
          renderer.setPixelAt(readPoint(false), readColor(), readInt());
          break;
        case 54:
          renderer.lineTo(readPoint(false));
          break;
        case 55:
          renderer.chord(readRectangle(false), readPoint(false), readPoint(false));
          break;
        case 57:
          renderer.setArcDirection(readInt());
          break;
        case 58:
          renderer.setMiterLength(readFloat());
          break;
        case 59:
          renderer.beginPath();
          break;
        case 60:
          renderer.endPath();
          break;
        case 61:
          renderer.closeFigure();
          break;
        case 62:
          renderer.setClip(readRectangle(false));
          renderer.fillPath();
          break;
        case 63:
          renderer.setClip(readRectangle(false));
          renderer.strokeAndFillPath();
          break;
        case 64:
          renderer.setClip(readRectangle(false));
          renderer.strokePath();
          break;
        case 65:
          renderer.beginPicture();
          break;
        case 66:
          renderer.resetClip();
          break;
        case 67:
          renderer.selectClipPath(readInt());
          break;
        case 68:
          renderer.abortPath();
          break;
        case 75:
          parseFillRectangles(renderer);
          break;
        case 76:
          renderer.setClip(readRectangle(false));
          // The readInt argument for the color usage is evaluated before readEmbeddedImage runs,
          // so it is consumed ahead of the four image offset fields.
          renderer.drawPatternBitmap(readRectangleCorners(false), readInt(), readPoint(false), readTransform(), readColor(), readEmbeddedImage(off, readInt()));
          break;
        case 77:
          // Types 77 and 116 share one parser, and the type picks plain or masked drawing.
          parseRoundPatternRecord(renderer, off, type);
          break;
        case 81:
          parseImageRegionRecord(renderer, off);
          break;
        case 82:
          // off + length is the end position of this record, passed along with the index.
          renderer.setFont(readInt(), readLogFont(false, off + length));
          break;
        case 83:
          parseGlyphRecord(renderer, type);
          break;
        case 84:
          parseGlyphRecord(renderer, type);
          break;
        case 85:
          renderer.setClip(readRectangle(false));
          // Small-int variants count points through readCount, which checks at 4 bytes per point.
          renderer.drawPolyBezier(readPointArray(readCount(), true));
          break;
        case 86:
          renderer.setClip(readRectangle(false));
          renderer.drawPolygon(readPointArray(readCount(), true));
          break;
        case 87:
          renderer.setClip(readRectangle(false));
          renderer.drawPolyLine(readPointArray(readCount(), true));
          break;
        case 88:
          renderer.setClip(readRectangle(false));
          renderer.drawPolyBezierTo(readPointArray(readCount(), true));
          break;
        case 89:
          renderer.setClip(readRectangle(false));
          renderer.drawPolyLineTo(readPointArray(readCount(), true));
          break;
        case 90:
          renderer.setClip(readRectangle(false));
          renderer.drawPolyPolyLine(readPolygons(true));
          break;
        case 91:
          renderer.setClip(readRectangle(false));
          renderer.fillPolyPolygon(readPolygons(true));
          break;
        case 93:
          // As above, the color usage int is read before the image offset fields.
          renderer.drawMaskedBitmap(readInt(), readEmbeddedImage(off, readInt()));
          break;
        case 94:
          renderer.drawBitmap(readInt(), readEmbeddedImage(off, readInt()));
          break;
        case 95:
          parseIndexedBitmapRecord(renderer, off);
          break;
        case 98:
          renderer.setIcmMode(readInt());
          break;
        case 115:
          renderer.setLayoutMode(readInt());
          break;
        case 116:
          parseRoundPatternRecord(renderer, off, type);
          break;
      }
      // Moves to the next record from the tracked offset, not from where the handler stopped; if
      // the handler read past the record end, seek throws an IOException.
      off += length;
      seek(off, false);
    }
  }


  // maps the arc, chord and pie records to 0, 1 and 2
  private int mapPathType(int recordType) {
    // For example 47 gives 2, while 45 and any other value give 0.
    return (recordType == 46 ? 1 : (recordType == 47 ? 2 : 0));
  }


  /**
   * Reads two ints, skips as many bytes as the first one says, and passes only the second one,
   * with null rectangles; a zero or negative first value skips nothing, and the loop's final seek
   * covers any bytes left.
   */
  private void parseFillRectangles(MetafileRenderer renderer) throws IOException {
    int arrayLength = readInt();
    int blipSize = readInt();
    // the region data itself is skipped
    if (arrayLength > 0) {
      seek((long)arrayLength, true);
    }
    renderer.fillRectangles(blipSize, (Rectangle[])null);
  }


  /** @param recordType the record type, which selects the renderer call */
  private void parseRoundPatternRecord(MetafileRenderer renderer, long recordOffset, int recordType) throws IOException {
    renderer.setClip(readRectangle(false));
    Rectangle bounds = readRectangleCorners(false);
    int rasterOp = readInt();
    Point patternOrigin = readPoint(false);
    AffineTransform imageTransform = readTransform();
    Color fillColor = readColor();
    readInt(); // color usage

    // image offset
    long imageOffset = readImageOffset(recordOffset);

    // Read before decodeImage seeks forward to the bitmap, because the stream cannot come back for
    // fields left behind.
    Dimension cornerSize = readDimension(false);

    // image is null when readImageOffset reported no bitmap.
    BufferedImage image = decodeImage(imageOffset);

    if (recordType == 77) {
      renderer.drawRoundPatternBitmap(bounds, rasterOp, patternOrigin, imageTransform, fillColor, image, cornerSize);
    } else {
      renderer.drawMaskedRoundPatternBitmap(bounds, rasterOp, patternOrigin, imageTransform, fillColor, image, cornerSize);
    }
  }


  private void parseImageRegionRecord(MetafileRenderer renderer, long recordOffset) throws IOException {
    renderer.setClip(readRectangle(false));
    Point destOrigin = readPoint(false);
    Rectangle region = readRectangleCorners(false);
    long imageOffset = readImageOffset(recordOffset);
    readInt(); // color usage
    int rasterOp = readInt();
    Dimension srcExtent = readDimension(false);
    // decodeImage is called last because it seeks to the bitmap; every fixed field must already be
    // read by then.
    renderer.drawImageRegion(destOrigin, region, decodeImage(imageOffset), rasterOp, srcExtent);
  }


  private void parseIndexedBitmapRecord(MetafileRenderer renderer, long recordOffset) throws IOException {
    int rasterOp = readInt();
    long imageOffset = readImageOffset(recordOffset);
    int width = readInt();
    int height = readInt();
    int bpp = readInt();
    Color bkgd = readColor();
    int colorUsage = readInt();
    // colorUsed is checked at 4 bytes per entry against the buffered record before the palette
    // array is read.
    int colorUsed = readCount();
    int[] palette = readIntArray(colorUsed, false);
    renderer.drawIndexedBitmap(rasterOp, decodeImage(imageOffset), width, height, bpp, bkgd, colorUsage, palette);
  }


  /**
   * String and index offsets are relative to the record start, found as the position minus the 8
   * header bytes; a record at 2000 with string offset 76 reads its glyphs from 2076. Both seeks
   * move forward only, so an index array starting before the end of the glyph string ends in an
   * IOException.
   */
  private void parseGlyphRecord(MetafileRenderer renderer, int recordType) throws IOException {
    // the record header has already been read
    long recordStart = getPosition() - 8;

    renderer.setClip(readRectangle(false));
    int fontIndex = readInt();
    float emWidth = readFloat();
    float emHeight = readFloat();
    Point loc = readPoint(false);
    int glyphCount = readInt();
    int stringOffset = readInt();
    int options = readInt();
    Rectangle clip = readRectangle(false);
    int indexOffset = readInt();

    int[] indices = null;

    // read glyph string
    seek(recordStart + stringOffset, false);
    boolean isWide = (recordType == 84);
    // Checked after the seek, so count - pos is what is buffered from the string start; the long
    // arithmetic keeps the wide size from overflowing, as 1,200,000,000 wide glyphs need
    // 2,400,000,000 bytes, more than an int holds.
    if (glyphCount < 0 || (isWide ? 2L * glyphCount : (long)glyphCount) > count - pos) {
      throw new IOException("Glyph count " + glyphCount + " exceeds record length");
    }
    // Wide records take two bytes per glyph; the raw bytes go to the renderer along with isWide.
    byte[] glyphs = new byte[isWide ? 2 * glyphCount : glyphCount];
    StreamUtils.readFully(this, glyphs);

    // the dx offsets are read but not passed on
    if (indexOffset != 0) {
      seek(recordStart + indexOffset, false);
      readIntArray(glyphCount, false);
    }

    // indices is still null at this point.
    renderer.drawGlyphs(fontIndex, emWidth, emHeight, loc, glyphs, isWide, options, clip, indices);
  }


  /** @return the offset of the bitmap header, or -1 if there are no bitmap bits */
  private long readImageOffset(long recordOffset) {
    int headerOffset = readInt();
    int headerSize = readInt();
    int bitsOffset = readInt();
    // A zero fourth field means no bitmap, and the three values before it are then not checked.
    if (readInt() == 0) {
      // no bitmap
      return -1;
    }
    // The bits must follow the header directly: a header at 76 of size 40 must give a bits offset
    // of 116.
    Assert.assertEquals(headerOffset + headerSize, bitsOffset);
    // Offsets are relative to the record, so a record at 1000 with header offset 76 gives 1076.
    return recordOffset + headerOffset;
  }


  private BufferedImage readEmbeddedImage(long recordOffset, int colorUsage) throws IOException {
    return decodeImage(readImageOffset(recordOffset));
  }


  private BufferedImage decodeImage(long offset) throws IOException {
    // A negative offset, the -1 from readImageOffset, means there is no bitmap.
    if (offset < 0) {
      return null;
    }
    // Absolute forward seek to the bitmap header; the decoder then reads from this same stream,
    // and it must stay inside the record for the loop's final seek to succeed.
    seek(offset, false);
    BufferedImage image = new ImageDecoder(this, false).decode();
    return image;
  }


  /** Reads a polygon count, the total point count, the point count of each
   *  polygon and then the points of each polygon. */
  private int[][] readPolygons(boolean smallInts) {
    // readCount bounds the polygon count at 4 bytes per size entry.
    int polygonCount = readCount();
    // the total point count is not used
    readInt();
    int[] setSizes = readIntArray(polygonCount, false);
    int[][] polygons = new int[polygonCount][];
    for (int i=0; i<setSizes.length; i++) {
      // Each size is checked against what is left after the previous polygons, at 4 bytes per
      // point for small ints and 8 otherwise.
      polygons[i] = readPointArray(checkCount(setSizes[i], smallInts ? 4 : 8), smallInts);
    }
    return polygons;
  }


  /** Checks that n elements of at least four bytes each fit in the buffered record data. */
  private int checkCount(int n) {
    return checkCount(n, 4);
  }


  /** Checks that n elements of elementSize bytes each fit in the buffered record data. */
  private int checkCount(int n, int elementSize) {
    // Divides rather than multiplying, so n * elementSize cannot overflow; with 100 bytes left and
    // 8-byte elements, 12 passes and 13 throws. A failure is an IllegalStateException, not an
    // IOException.
    if (n < 0 || n > (count - pos) / elementSize) {
      throw new IllegalStateException("Element count " + n + " exceeds record length");
    }
    return n;
  }


  private int readCount() {
    return checkCount(readInt());
  }


}
