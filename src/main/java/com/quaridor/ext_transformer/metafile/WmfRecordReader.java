/*
 * Plays the records of a WMF metafile as calls on a MetafileRenderer. Reading starts after the
 * header, 40 bytes when the header reports format 2 and 18 otherwise. Each record has a 32-bit
 * size counted in 16-bit words and a 16-bit type; the switch decodes the fields of known types in
 * stored order and forwards them, and every record that does not end playback finishes with a seek
 * to its computed end, so handlers may read fewer bytes than the record holds. Playback stops at
 * type 0, which calls restoreState on the renderer.
 */
package com.quaridor.ext_transformer.metafile;

import com.quaridor.ext_transformer.image.ImageDecoder;
import com.quaridor.ext_transformer.io.StreamUtils;
import com.quaridor.ext_transformer.util.Platform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.IOException;

class WmfRecordReader extends BinaryMetafileReader {
  /**
   * True when the header reports format 2, which moves the first record to offset 40.
   */
  private boolean isExtended;

  public WmfRecordReader(Metafile in) throws IOException {
    super(in.getStream(), 8192);
    isExtended = in.getHeader().getFormat() == 2;
  }

  public void playRecords(MetafileRenderer renderer) throws IOException {
    // records start after the header, which is longer for the extended format
    long recordPosition = isExtended ? 40L : 18L;
    seek(recordPosition, false);
    while (true) {
      ensureBuffer(6);
      // A stored value of 3 gives 6 bytes, the smallest record: the size and type header alone.
      int recordSize = 2*readInt(); // stored in 16-bit words
      int recordType = readUnsignedShort();
      ensureBuffer(recordSize);
      switch (recordType) {
        case 0x0000: { // META_EOF
          // Returns before the seek at the end of the loop, so nothing after this record is read.
          renderer.restoreState();
          return;
        }
        case 0x001E: { // META_SAVEDC
          renderer.saveState();
          break;
        }
        case 0x0035: // META_REALIZEPALETTE
        case 0x0234: // META_SELECTPALETTE
        case 0x0626: { // META_ESCAPE
          break;
        }
        case 0x00F7: { // META_CREATEPALETTE
          renderer.addEmptyObject(-1);
          break;
        }
        case 0x0102: { // META_SETBKMODE
          renderer.setBackMode(readUnsignedShort());
          break;
        }
        case 0x0103: { // META_SETMAPMODE
          renderer.setMapMode(readUnsignedShort());
          break;
        }
        case 0x0104: { // META_SETROP2
          renderer.setROP2(readUnsignedShort());
          break;
        }
        case 0x0106: { // META_SETPOLYFILLMODE
          renderer.setFillMode(readUnsignedShort());
          break;
        }
        case 0x0107: { // META_SETSTRETCHBLTMODE
          renderer.setStretchMode(readUnsignedShort());
          break;
        }
        case 0x0127: { // META_RESTOREDC
          // Read as a signed 16-bit value, so negative values pass through to restoreDC.
          renderer.restoreDC(readShort());
          break;
        }
        case 0x012D: { // META_SELECTOBJECT
          renderer.selectObject(readUnsignedShort());
          break;
        }
        case 0x012E: { // META_SETTEXTALIGN
          renderer.setTextAlign(readUnsignedShort());
          break;
        }
        case 0x0142: { // META_DIBCREATEPATTERNBRUSH
          // A 32-bit word precedes the bitmap and is skipped.
          readInt();
          renderer.drawBitmap(-1, readDibImage());
          break;
        }
        case 0x01F0: { // META_DELETEOBJECT
          renderer.deleteObject(readUnsignedShort());
          break;
        }
        case 0x0201: { // META_SETBKCOLOR
          renderer.setBackgroundColor(readColor());
          break;
        }
        case 0x0209: { // META_SETTEXTCOLOR
          renderer.setTextColor(readColor());
          break;
        }
        case 0x020B: { // META_SETWINDOWORG
          renderer.setWindowOrigin(readPoint(true));
          break;
        }
        case 0x020C: { // META_SETWINDOWEXT
          renderer.setWindowExtent(readDimension(true));
          break;
        }
        case 0x020D: { // META_SETVIEWPORTORG
          renderer.setViewportOrigin(readPoint(true));
          break;
        }
        case 0x020E: { // META_SETVIEWPORTEXT
          renderer.setViewportExtent(readDimension(true));
          break;
        }
        case 0x020F: { // META_OFFSETWINDOWORG
          renderer.offsetWindowOrigin(readDimension(true));
          break;
        }
        case 0x0211: { // META_OFFSETVIEWPORTORG
          renderer.offsetViewportOrigin(readDimension(true));
          break;
        }
        case 0x0213: { // META_LINETO
          renderer.lineTo(readPoint(true));
          break;
        }
        case 0x0214: { // META_MOVETO
          renderer.moveTo(readPoint(true));
          break;
        }
        case 0x0220: { // META_OFFSETCLIPRGN
          renderer.offsetClip(readDimension(true));
          break;
        }
        case 0x02FA: { // META_CREATEPENINDIRECT
          // Reads an unsigned 16-bit value, then a point of which only y is kept, then a color.
          renderer.fillPixelColor(-1, readUnsignedShort(), readPoint(true).y, readColor());
          break;
        }
        case 0x02FB: { // META_CREATEFONTINDIRECT
          // The record's end offset bounds how far the font reader may go.
          renderer.setFont(-1, readLogFont(true, recordPosition+recordSize));
          break;
        }
        case 0x02FC: { // META_CREATEBRUSHINDIRECT
          renderer.setPen(-1, readUnsignedShort(), readColor(), readUnsignedShort());
          break;
        }
        case 0x0324: { // META_POLYGON
          renderer.drawPolygon(readPointArray(readUnsignedShort(), true));
          break;
        }
        case 0x0325: { // META_POLYLINE
          renderer.drawPolyLine(readPointArray(readUnsignedShort(), true));
          break;
        }
        case 0x0410: { // META_SCALEWINDOWEXT
          // The y ratio is stored first, so it is read into a local before the x ratio; reading
          // both inline as arguments would take x first.
          double yScale = readRational(true);
          renderer.translate(readRational(true), yScale);
          break;
        }
        case 0x0412: { // META_SCALEVIEWPORTEXT
          double yScale = readRational(true);
          renderer.scale(readRational(true), yScale);
          break;
        }
        case 0x0415: { // META_EXCLUDECLIPRECT
          renderer.excludeClipRect(readRectangle(true));
          break;
        }
        case 0x0416: { // META_INTERSECTCLIPRECT
          renderer.intersectClipRect(readRectangle(true));
          break;
        }
        case 0x0418: { // META_ELLIPSE
          renderer.ellipse(readRectangle(true));
          break;
        }
        case 0x0419: // META_FLOODFILL
        case 0x0548: { // META_EXTFLOODFILL
          readColorRecord(renderer, recordType);
          break;
        }
        case 0x041B: { // META_RECTANGLE
          renderer.rectangle(readRectangle(true));
          break;
        }
        case 0x041F: { // META_SETPIXEL
          Color color = readColor();
          renderer.drawColoredPoint(readPoint(true), color);
          break;
        }
        case 0x0521: { // META_TEXTOUT
          byte[] data = new byte[readUnsignedShort()];
          StreamUtils.readFully(this, data);
          pos += data.length & 1; // the string is padded to a 16-bit boundary
          renderer.drawTextBytes(readPoint(true), data);
          break;
        }
        case 0x0538: { // META_POLYPOLYGON
          renderer.fillPolyPolygon(readPolyPolygonPoints());
          break;
        }
        case 0x061C: { // META_ROUNDRECT
          // The corner size precedes the rectangle in the record, so it must be read first.
          Dimension corner = readDimension(true);
          renderer.roundRect(readRectangle(true), corner);
          break;
        }
        case 0x061D: { // META_PATBLT
          int rasterOp = readInt();
          renderer.fillRectWithMode(readRectangleCorners(true), rasterOp);
          break;
        }
        case 0x06FF: { // META_CREATEREGION
          renderer.addEmptyObject(-1);
        }
        // falls through: also reported as unhandled
        default: {
          if (Platform.debug) System.err.println("Unhandled WMF record 0x" + Integer.toHexString(recordType));
          break;
        }
        case 0x0817: // META_ARC
        case 0x081A: // META_PIE
        case 0x0830: { // META_CHORD
          // The end point is stored before the start point, and the bounding rectangle comes last.
          Point end = readPoint(true);
          Point start = readPoint(true);
          renderer.arc(arcType(recordType), readRectangle(true), start, end);
          break;
        }
        case 0x0940: { // META_DIBBITBLT
          readDibBlit(renderer, recordSize);
          break;
        }
        case 0x0A32: { // META_EXTTEXTOUT
          readExtTextOut(renderer, recordPosition+recordSize);
          break;
        }
        case 0x0B41: // META_DIBSTRETCHBLT
        case 0x0F43: { // META_STRETCHDIB
          readStretchDib(renderer, recordType);
          break;
        }
      }
      // A size below 6 cannot cover the record header, and a size of 0 would leave recordPosition
      // unchanged and repeat the same record forever.
      if (recordSize < 6) {
        throw new IOException("Invalid WMF record size " + recordSize);
      }
      recordPosition += recordSize;
      seek(recordPosition, false);
    }
  }

  private int[][] readPolyPolygonPoints() {
    new GeneralPath();
    // A 16-bit polygon count and that many point counts come first, then each polygon's points in
    // turn; counts [4, 3] read four points and then three.
    int[] polyCounts = readIntArray(readUnsignedShort(), true);
    int[][] polygons = new int[polyCounts.length][];
    for (int i=0; i<polyCounts.length; ++i) {
      polygons[i] = readPointArray(polyCounts[i], true);
    }
    return polygons;
  }

  // 1 for a chord, 2 for a pie, 0 for an arc
  private int arcType(int recordType) {
    if (recordType == 0x0830) {
      return 1;
    }
    if (recordType == 0x081A) {
      return 2;
    }
    return 0;
  }

  private void readColorRecord(MetafileRenderer renderer, int recordType) {
    // Only type 0x0548 stores a fill type word before the color; the other type passes 0.
    int fillType = recordType == 0x0548 ? readUnsignedShort() : 0;
    Color color = readColor();
    renderer.setPixelAt(readPoint(true), color, fillType);
  }

  private void readDibBlit(MetafileRenderer renderer, int recordSize) throws IOException {
    int rasterOp = readInt();
    Point xy2 = readPoint(true);
    // Records longer than 24 bytes carry a bitmap after the rectangle; shorter ones store an extra
    // 16-bit word before it, which is skipped.
    boolean hasDeviceDependentBitmap = recordSize > 24;
    if (!hasDeviceDependentBitmap) {
      readUnsignedShort();
    }
    renderer.drawPatternBitmap(readRectangleCorners(true), rasterOp, xy2, null, null,
      hasDeviceDependentBitmap ? readDibImage() : null);
  }

  private void readStretchDib(MetafileRenderer renderer, int recordType) throws IOException {
    int rasterOp = readInt();
    // Only type 0x0F43 stores a usage word here; it is read so the following fields stay aligned.
    if (recordType == 0x0F43) {
      int usage = readUnsignedShort();
    }
    Dimension srcSize = readDimension(true);
    Point xySrc = readPoint(true);

    renderer.drawRoundPatternBitmap(readRectangleCorners(true), rasterOp, xySrc, null, null, readDibImage(), srcSize);
  }

  private void readExtTextOut(MetafileRenderer renderer, long recordEnd) throws IOException {
    Point offset = readPoint(true);
    int count = readUnsignedShort();
    int options = readUnsignedShort();
    // The clip rectangle is stored only when option bit 0x4 is set.
    Rectangle rect = (options & 0x4) != 0 ? readRectangleCorners(true) : null;
    byte[] bytes = new byte[count];
    StreamUtils.readFully(this, bytes);
    pos += count & 1; // the string is padded to a 16-bit boundary
    int[] dx = null;
    // Spacing values are read only if at least count 16-bit words remain before the record end;
    // with count 5, they are read when 10 or more bytes remain.
    if ((recordEnd-getPosition())/2 >= count) {
      dx = readIntArray(count, true);
    }
    renderer.drawGlyphs(1, 1.0f, 1.0f, offset, bytes, false, options, rect, dx);
  }

  private BufferedImage readDibImage() throws IOException {
    // Decodes the bitmap starting at the current stream position.
    return new ImageDecoder(this, false).decode();
  }
}
