/*
 * Walks the opcode stream of a PICT picture and turns each record into calls on a GdiRenderer.
 * parsePictOpcodes seeks to the first opcode, reads one-byte opcodes in version 1 or two-byte
 * opcodes otherwise, and dispatches on them. Every case leaves the data length of its record in
 * the shared recordSize holder, and the loop seeks to that end, rounded up to even in version 2,
 * so cases need not consume all of their data. Bitmap records go through readBitmap, which reads
 * the header, color table, rectangles and optional region, unpacks the rows and builds a
 * BufferedImage. Opcode 255 ends the walk.
 */
package com.quaridor.ext_transformer.metafile;

import com.quaridor.ext_transformer.io.MacCharset;
import com.quaridor.ext_transformer.io.RunLengthDecoderStream;
import com.quaridor.ext_transformer.io.StreamUtils;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntHolder;
import com.quaridor.ext_transformer.util.Platform;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.io.IOException;

/**
 * Parses PICT opcodes into the set of GdiRenderer commands.
 */
class PictParser extends BigEndianStream {

  /**
   * Decodes Pascal-string text bytes directly from the stream buffer.
   */
  private static final MacCharset pascalStringDecoder
    = new MacCharset();

  public PictParser(Metafile metafile)
      throws IOException
  {
    super(metafile.getStream(), 1024);
    // Format code 6 marks version 1, which changes both the opcode width and the word alignment.
    isVersion1 = metafile.getHeader().getFormat() == 6;
  }

  private void logUnimplemented(String name)
  {
    // Messages about skipped features are printed only in debug mode.
    if(Platform.debug)
      System.err.println("implement " + name);
  }

  private boolean isVersion1;

  public void parsePictOpcodes(GdiRenderer Renderer)
      throws IOException
  {
    // Holds the data length of the current record; the cases overwrite it and readBitmap adds to
    // it.
    IntHolder recordSize = new IntHolder();
    // Version 1 opcodes start two bytes earlier than version 2 opcodes.
    long pos1 = isVersion1 ? 524 : 526;

    seek(pos1, false);
    while(true) {
      int opcode;
      long nextpos;
      if(isVersion1) {
        // version 1 opcodes are a single byte
        ensureBuffer(1);
        opcode = readUnsignedByte();
        // nextpos is the first byte after the opcode; record lengths are measured from this point.
        nextpos = pos1 + 1;
      } else {
        ensureBuffer(2);
        opcode = readUnsignedShort();
        nextpos = pos1 + 2;
      }

      // A positive table size is buffered up front so the fixed-size reads below can proceed;
      // variable records overwrite recordSize after reading their own length.
      if((recordSize.value = RecordSizes.recordSize(opcode)) > 0) { // minimal read ahead for fixed records
        ensureBuffer(recordSize.value);
      }

      switch(opcode) {
        case 1:
          // The size word counts itself, so the 8-byte rectangle follows only when the size is 10;
          // the seek skips any other region.
          recordSize.value = readUnsignedShort();
          ensureBuffer(recordSize.value);
          if(recordSize.value == 10) {
            Renderer.setClip(readRectYX());
          } else logUnimplemented("PICT clip region");
          break;
        case 3:
          Renderer.setTextFont(readUnsignedShort());
          break;
        case 4:
          Renderer.setTextFace(readUnsignedByte());
          break;
        case 5:
          Renderer.setTextMode(readUnsignedShort());
          break;
        case 7: {
          // The first short is the height, and it is passed second.
          int penHeight = readShort();
          Renderer.setPenSize(readShort(), penHeight);
          break;
        }
        case 8:
          Renderer.setPenMode(readShort());
          break;
        case 9:
          Renderer.setPenPatternBits(readUnsignedLong());
          break;
        case 10:
          Renderer.setFillPatternBits(readUnsignedLong());
          break;
        case 13:
          Renderer.setTextSize(readShort());
          break;
        case 18:
          Renderer.setBackgroundPattern(readPixPat(recordSize));
          break;
        case 19:
          Renderer.setPenPattern(readPixPat(recordSize));
          break;
        case 20:
          Renderer.setFillPattern(readPixPat(recordSize));
          break;
        case 26:
          Renderer.setForegroundColor(readRgbColor());
          break;
        case 27:
          Renderer.setBackgroundColor(readRgbColor());
          break;
        case 28:
          Renderer.setHiliteMode();
          break;
        case 29:
          Renderer.setHighlightColor(readRgbColor());
          break;
        case 30:
          Renderer.setDefaultHilite();
          break;
        case 32:
          readInvertRect(Renderer);
          break;
        case 33: {
          // Coordinates come as y then x.
          int lineToY = readShort();
          Renderer.lineTo(readShort(), lineToY);
          break;
        }
        case 34:
          readOffsetRect(Renderer);
          break;
        case 35:
          // Arguments are evaluated left to right, so the first signed byte read becomes lineBy's
          // first argument.
          Renderer.lineBy(readByte(), readByte());
          break;
        // For these opcodes the length word does not count itself, so 2 is added; a length of 6
        // skips 8 bytes past the opcode.
        case 36:
        case 37:
        case 38:
        case 39:
        case 47:
        case 146:
        case 147:
        case 148:
        case 149:
        case 150:
        case 151:
        case 162:
        case 163:
        case 164:
        case 165:
        case 166:
        case 167:
        case 168:
        case 169:
        case 170:
        case 171:
        case 172:
        case 173:
        case 174:
        case 175:
          // data preceded by a 2-byte length
          recordSize.value = 2 + readUnsignedShort();
          break;
        case 40: {
          int txy = readShort();
          // Reads x, then the length byte, then the text. The record spans 2 bytes of y, 2 of x,
          // the length byte and the text, which is why 5 is added.
          Renderer.drawText(readShort(), txy, readPascalString(recordSize.value = readUnsignedByte()));
          recordSize.value += 5;
          break;
        }
        case 41:
          // The record is one offset byte, one length byte and the text, hence the added 2.
          Renderer.drawTextAt(readUnsignedByte(), 0, readPascalString(recordSize.value = readUnsignedByte()));
          recordSize.value += 2;
          break;
        case 42:
          Renderer.drawTextAt(0, readUnsignedByte(), readPascalString(recordSize.value = readUnsignedByte()));
          recordSize.value += 2;
          break;
        case 43:
          // Two offset bytes plus the length byte give the added 3.
          Renderer.drawTextAt(readUnsignedByte(), readUnsignedByte(), readPascalString(recordSize.value = readUnsignedByte()));
          recordSize.value += 3;
          break;
        case 44: {
          // The data length is skipped, and recordSize is rebuilt as 2 bytes for it, 2 for the
          // font id, 1 length byte and the name.
          readUnsignedShort(); // data length
          Renderer.setFont(
              readUnsignedShort()
              , readPascalString(recordSize.value = readUnsignedByte())
              );
          recordSize.value += 5;
          break;
        }
        // In each shape group, offsets 0 to 3 pass verb codes 2 to 5 and offset 4 passes 1.
        case 48: Renderer.drawRect(2, readRectYX()); break;
        case 49: Renderer.drawRect(3, readRectYX()); break;
        case 50: Renderer.drawRect(4, readRectYX()); break;
        case 51: Renderer.drawRect(5, readRectYX()); break;
        case 52: Renderer.drawRect(1, readRectYX()); break;
        case 56: Renderer.drawSameRect(2); break;
        case 57: Renderer.drawSameRect(3); break;
        case 58: Renderer.drawSameRect(4); break;
        case 59: Renderer.drawSameRect(5); break;
        case 60: Renderer.drawSameRect(1); break;
        case 64: Renderer.drawRoundRect(2, readRectYX()); break;
        case 65: Renderer.drawRoundRect(3, readRectYX()); break;
        case 66: Renderer.drawRoundRect(4, readRectYX()); break;
        case 67: Renderer.drawRoundRect(5, readRectYX()); break;
        case 68: Renderer.drawRoundRect(1, readRectYX()); break;
        case 72: Renderer.drawSameRoundRect(2); break;
        case 73: Renderer.drawSameRoundRect(3); break;
        case 74: Renderer.drawSameRoundRect(4); break;
        case 75: Renderer.drawSameRoundRect(5); break;
        case 76: Renderer.drawSameRoundRect(1); break;
        case 80: Renderer.drawOval(2, readRectYX()); break;
        case 81: Renderer.drawOval(3, readRectYX()); break;
        case 82: Renderer.drawOval(4, readRectYX()); break;
        case 83: Renderer.drawOval(5, readRectYX()); break;
        case 84: Renderer.drawOval(1, readRectYX()); break;
        case 88: Renderer.drawSameOval(2); break;
        case 89: Renderer.drawSameOval(3); break;
        case 90: Renderer.drawSameOval(4); break;
        case 91: Renderer.drawSameOval(5); break;
        case 92: Renderer.drawSameOval(1); break;
        // Arcs carry two more shorts after the rectangle, read in order.
        case 96: Renderer.drawArc(2, readRectYX(), readShort(), readShort()); break;
        case 97: Renderer.drawArc(3, readRectYX(), readShort(), readShort()); break;
        case 98: Renderer.drawArc(4, readRectYX(), readShort(), readShort()); break;
        case 99: Renderer.drawArc(5, readRectYX(), readShort(), readShort()); break;
        case 100: Renderer.drawArc(1, readRectYX(), readShort(), readShort()); break;
        case 104: Renderer.drawSameArc(2, readShort(), readShort()); break;
        case 105: Renderer.drawSameArc(3, readShort(), readShort()); break;
        case 106: Renderer.drawSameArc(4, readShort(), readShort()); break;
        case 107: Renderer.drawSameArc(5, readShort(), readShort()); break;
        case 108: Renderer.drawSameArc(1, readShort(), readShort()); break;
        // The size word is the skip distance from the opcode end, and readPolygon turns it into a
        // point count.
        case 112: Renderer.drawPolygon(2, readPolygon(recordSize.value = readUnsignedShort())); break;
        case 113: Renderer.drawPolygon(3, readPolygon(recordSize.value = readUnsignedShort())); break;
        case 114: Renderer.drawPolygon(4, readPolygon(recordSize.value = readUnsignedShort())); break;
        case 115: Renderer.drawPolygon(5, readPolygon(recordSize.value = readUnsignedShort())); break;
        case 116: Renderer.drawPolygon(1, readPolygon(recordSize.value = readUnsignedShort())); break;
        case 117:
        case 118:
        case 119:
          // These records are skipped whole, because their size word is the full distance to the
          // next opcode.
          recordSize.value = readUnsignedShort();
          break;
        case 120: Renderer.drawSamePolygon(2); break;
        case 121: Renderer.drawSamePolygon(3); break;
        case 122: Renderer.drawSamePolygon(4); break;
        case 123: Renderer.drawSamePolygon(5); break;
        case 124: Renderer.drawSamePolygon(1); break;
        case 128:
        case 129:
        case 130:
        case 131:
        case 132:
          logUnimplemented("PICT regions");
          recordSize.value = readUnsignedShort();
          break;
        case 133:
        case 134:
        case 135:
          recordSize.value = readUnsignedShort();
          break;
        case 144: {
          // Opcodes 144 and 145 store their rows unpacked, so readBitmap reads them raw.
          ImageData bits = new ImageData();
          bits.unpacked = true;
          drawImageRecord(Renderer, recordSize, true, bits);
          break;
        }
        case 152:
          drawImageRecord(Renderer, recordSize, true, new ImageData());
          break;
        case 145: {
          // RegionData makes readBitmap also read a mask region before the pixels.
          ImageData bitsRgn = new RegionData();
          bitsRgn.unpacked = true;
          drawImageRecord(Renderer, recordSize, true, bitsRgn);
          break;
        }
        case 153:
          drawImageRecord(Renderer, recordSize, true, new RegionData());
          break;
        case 154:
          // The pixel-fill word is consumed first and counted as 4 bytes, and readBitmap is told
          // not to read a color table.
          skipPixelFill(recordSize);
          drawImageRecord(Renderer, recordSize, false, new ImageData());
          break;
        case 155:
          skipPixelFill(recordSize);
          drawImageRecord(Renderer, recordSize, false, new RegionData());
          break;
        case 160:
        case 161:
          // readComment returns the full comment length, which includes its kind word and, for
          // opcode 161, the size word.
          recordSize.value = readComment(Renderer, opcode == 161);
          break;
        case 255:
          // Returns before the seek at the end of the loop.
          Renderer.endPicture();
          return;
        case 3072:
          break;
        default:
          // Opcodes in these ranges carry a 4-byte length after the opcode; other unknown opcodes
          // keep the size from the table.
          if(opcode >= 0x8100 || opcode >= 0xD0 && opcode <= 0xFE) {
            // data preceded by a 4-byte length
            recordSize.value = 4 + readInt();
          }
          if(Platform.debug)
            logUnimplemented("PICT 0x" + Integer.toHexString(opcode));
          break;
      }
      // Example: a version 2 record whose opcode ends at 528 and has 9 data bytes ends at 537,
      // which is rounded up to 538.
      pos1 = nextpos + recordSize.value;
      // version 2 opcodes are word aligned
      if(!isVersion1 && pos1 % 2 == 1) ++pos1;
      seek(pos1, false);
    }
  }

  private void skipPixelFill(IntHolder bitsRemaining) throws IOException {
    ensureBuffer(4);
    // Assert checks that the first four bytes hold 255, and those 4 bytes become the starting
    // count.
    Assert.assertEquals(255, readInt());
    bitsRemaining.value = 4;
  }

  private void drawImageRecord(
      GdiRenderer Renderer,
      IntHolder bitsRemaining,
      boolean paletted,
      ImageData data
  )
    throws IOException
  {
    // The full bounds are decoded first, then cropped to the source rectangle, which readBitmap
    // stored relative to those bounds.
    BufferedImage bmp = readBitmap(bitsRemaining, paletted, data);
    Rectangle bnds = data.bounds;
    Renderer.drawImage(bmp.getSubimage(bnds.x, bnds.y, bnds.width, bnds.height), data.destination, data.transferMode);
  }

  private Color readRgbColor() {
    // Each component takes two bytes and only the first is kept, so the bytes FF FF 80 00 00 00
    // give (255, 128, 0).
    int red = readUnsignedByte();
    readUnsignedByte();
    int green = readUnsignedByte();
    readUnsignedByte();
    int blue = readUnsignedByte();
    readUnsignedByte();
    return new Color(red, green, blue);
  }

  private void readInvertRect(GdiRenderer Renderer) {
    // The shorts arrive as y, x, y, x, and the line runs from (second, first) to (fourth, third).
    int bottom = readShort();
    int right = readShort();
    int top = readShort();
    Renderer.drawLine(right, bottom, readShort(), top);
  }

  private void readOffsetRect(GdiRenderer Renderer) {
    int y = readShort();
    int x = readShort();
    // The start point is read y then x; the two signed bytes read next are added as the x offset
    // and then the y offset.
    Renderer.drawLine(x, y, x + readByte(), y + readByte());
  }

  private GeneralPath readPolygon(int polygonSize) throws IOException {
    ensureBuffer(12);
    readRectYX(); // bounding box
    // Each point takes four bytes after the 8-byte box, so a size of 28 gives (28 - 8) / 4 = 5
    // points; the first ensureBuffer covers the box plus the first point.
    int pointCount = (polygonSize - 8) / 4;
    GeneralPath polygon = new GeneralPath();

    int y = readShort();
    polygon.moveTo(readShort(), y);
    // The first point opens the path and each later point adds a line; every point is read y then
    // x.
    for(int i = 1; i < pointCount; ++i) {
      ensureBuffer(4);
      y = readShort();
      polygon.lineTo(readShort(), y);
    }
    return polygon;
  }

  private Rectangle readRectYX() {
    int y1 = readShort();
    int x1 = readShort();
    int y2 = readShort();
    int x2 = readShort();
    // Stream order is top, left, bottom, right, so 10, 20, 50, 80 gives x 20, y 10, width 60,
    // height 40.
    return new Rectangle(x1, y1, x2 - x1, y2 - y1);
  }

  private long readUnsignedLong() {
    // The first 32-bit read becomes the high half, and the masks stop sign extension, so -1 then 1
    // gives 0xFFFFFFFF00000001.
    return (0xFFFFFFFFL & readInt()) << 32 | 0xFFFFFFFFL & readInt();
  }

  private String readPascalString(int length)
    throws IOException
  {
    ensureBuffer(length);
    // Decodes straight from the buffer without moving the read position; callers rely on the seek
    // at the end of the loop to pass the text.
    return pascalStringDecoder.decode(buf, pos, length);
  }

  private double readFixed() {
    // Results are read here only to move past fields.
    return readInt() / 65535f;
  }

  private GdiRenderer.PixPat readPixPat(IntHolder bytesRead) throws IOException {
    GdiRenderer.PixPat pattern = new GdiRenderer.PixPat();
    // Covers the 2-byte mode, the 8-byte handle and a 6-byte color.
    ensureBuffer(16);
    pattern.mode = readUnsignedShort();
    pattern.handle = readUnsignedLong();
    bytesRead.value = 2 + 8;
    if(pattern.mode == 2) {
      // Mode 2 adds 6 color bytes to the 10 header bytes, mode 1 adds readBitmap's bytes onto 10,
      // and other modes stay at 10.
      bytesRead.value = 8 + 8;
      pattern.color = readRgbColor();
    } else if(pattern.mode == 1) { // bitmap
      // Null data means no source or destination rectangles precede the pixels.
      pattern.image = readBitmap(bytesRead, true, null);
    }
    return pattern;
  }

  /**
   * Returns the number of bytes read.
   */
  private int readComment(GdiRenderer renderer, boolean blbCommentSupportRead) throws IOException {
    ensureBuffer(2);
    // comment kind
    int svwIdentifier = readUnsignedShort();
    int blbData = 0;

    // long comments carry the size of their data
    if(blbCommentSupportRead) {
      // Opcode 161 adds a size word; the returned total lets the loop skip the whole comment
      // whatever the switch read.
      ensureBuffer(2);
      blbData = readUnsignedShort();
      ensureBuffer(blbData);
    }
    switch(svwIdentifier) {
      case 160: renderer.beginPath(); break;
      case 161: renderer.endPath(); break;
      case 163: renderer.closeFigure(); break;
      case 164:
        int blendmode = readUnsignedByte();
        renderer.setBlendMode(blendmode);
        break;
      case 165: renderer.flushPath(); break;
      case 180:
      case 181:
        logUnimplemented("PICT Dashed comments");
        break;
      case 182:
        int structLimit = readShort();
        int unityLimit = readShort();
        // The miter limit is the ratio of two shorts, so 8 and 2 give 4.0; a zero divisor gives
        // infinity or NaN in float division.
        float miterlimit = (float) structLimit / unityLimit;
        renderer.setMiterLimit(miterlimit);
        break;
      case 200:
      case 201:
      case 202:
        logUnimplemented("PICT Rotate comments");
        break;
      default:
        break;
    }
    return 2 + (blbCommentSupportRead ? 2 : 0) + blbData;
  }

  private static class ImageData {
    public Rectangle bounds, destination;
    public int transferMode;
    public boolean unpacked;
  }

  private static class RegionData extends ImageData {
    public Rectangle region;
  }

  /**
   * Reads a PixMap and PackBits data from the stream. The bytes read are
   * added to bytesRead.value.
   */
  private BufferedImage readBitmap(
    IntHolder bytesRead, boolean canAddColorTableSize, ImageData data
  )
    throws IOException
  {
    ensureBuffer(2 /* rowBytes */ + 8 /* Rect */);
    int rowBytes = readUnsignedShort();
    Rectangle bounds = readRectYX();
    // These 10 bytes are rowBytes plus the bounds rectangle.
    bytesRead.value += 10;
    // The high bit marks a PixMap and the low 14 bits give the row length, so 0x8028 means a
    // PixMap with 40 bytes per row.
    boolean isPixMap = (rowBytes & 0x8000) != 0;
    int actualRowBytes = rowBytes & 0x3FFF;
    int pixelSize = 1;
    // Default two-entry palette for plain bitmaps, with index 0 at 0xFF and index 1 at 0 in every
    // channel; the three names share one array, which is never written.
    byte[] reds = {(byte) 0xFF, 0x00}, greens = reds, blues = reds;
    if(isPixMap) {
      // read PixMap
      ensureBuffer(2 /*pmVersion */+ 2 /*packType*/ + 4 /*packSize*/
          + 4 /*hRes*/ + 4 /*vRes*/ + 2 /*pixelType*/ + 2 /*pixelSize*/
          + 2 /*cmpCount*/+ 2 /*cmpSize*/ + 4 /*planeBytes*/
          + 4 /*pmTable*/ + 4 /*pmReserved*/
      );
      readUnsignedShort(); // pmVersion
      readUnsignedShort(); // packType
      readInt(); // packSize
      readFixed(); // hRes
      readFixed(); // vRes
      readUnsignedShort(); // pixelType
      pixelSize = readUnsignedShort();
      readUnsignedShort(); // cmpCount
      readUnsignedShort(); // cmpSize
      readInt(); // planeBytes /* offset to next plane */
      readInt(); // pmTable /* handle to ColorTable */
      readInt(); // pmReserved
      // 4*9 equals the 36 header bytes buffered above.
      bytesRead.value += 4*9;
      if(canAddColorTableSize) {
        // read ColorTable and add size
        ensureBuffer(4 /*ctSeed*/ + 2 /*ctFlags*/ + 2 /*ctSize*/);
        readInt(); // ctSeed /* PixMap/ColorTable matching */
        readUnsignedShort(); // ctFlags
        // A stored value of -1 gives an empty table, and values below -1 are rejected.
        int ctSize = readShort() + 1; /* stored as number of entries minus 1 */
        if(ctSize < 0)
          throw new IOException("Invalid PICT color table size: " + ctSize);
        reds = new byte[ctSize];
        greens = new byte[ctSize];
        blues = new byte[ctSize];
        for(int i = 0; i < ctSize; ++i) {
          ensureBuffer(2 + 2 * 3);
          readShort(); // value
          Color col = readRgbColor();
          reds[i] = (byte) col.getRed();
          greens[i] = (byte) col.getGreen();
          blues[i] = (byte) col.getBlue();
        }
        // The table adds 8 header bytes and 8 bytes per entry: a 2-byte value plus 6 color bytes.
        bytesRead.value += 8 + 8 * ctSize;
      }
    }
    if(data != null) {
      ensureBuffer(8 * 2 /*srcRect, destRect*/ + 2 /*image transfer mode*/);
      data.bounds = readRectYX();
      // Made relative to the bitmap bounds so it can index the decoded image directly.
      data.bounds.translate(-bounds.x, -bounds.y);
      data.destination = readRectYX();
      data.transferMode = readUnsignedShort();
      bytesRead.value += 8*2+2;
      if(data instanceof RegionData) {
        ensureBuffer(10); // 2 size + 8 region bounds
        int maskRgnSize = readUnsignedShort();
        // The region size counts its own 2-byte word and the 8-byte bounds, so only the rest,
        // maskRgnSize - 10, is skipped.
        bytesRead.value += maskRgnSize;
        ((RegionData) data).region = readRectYX();
        if(maskRgnSize > 10) {
          // skip region so we end up at the start of data
          StreamUtils.skipFully(this, maskRgnSize - 10);
        }
      }
    }

    if(bounds.width < 0 || bounds.height < 0)
      throw new IOException("Invalid PICT bitmap bounds: " + bounds);
    // Checks in long arithmetic that a row's bits fit; a width of 100 at 8 bits needs at least 100
    // row bytes.
    if((long) bounds.width * pixelSize > (long) actualRowBytes * 8)
      throw new IOException("PICT row bytes " + actualRowBytes + " too small for width " + bounds.width);
    byte[] indexedData = new byte[bounds.height * actualRowBytes];
    // is it packed?
    // rows shorter than 8 bytes are stored unpacked
    if(actualRowBytes < 8 || data != null && data.unpacked) {
      StreamUtils.readFully(this, indexedData);
      bytesRead.value += indexedData.length;
    } else {
      // Each packed row starts with a byte count, 2 bytes wide when rowBytes exceeds 250 and 1
      // byte otherwise; the count is skipped, and the run-length decoder expands exactly rowBytes
      // bytes.
      boolean longRow = actualRowBytes > 250;
      long startPosition = getPosition();
      RunLengthDecoderStream packer = new RunLengthDecoderStream(this);
      for(int i = 0; i < bounds.height; ++i) {
        // skip the packed row byte count
        StreamUtils.skipFully(this, longRow ? 2L : 1L);
        StreamUtils.readFully(packer, indexedData, actualRowBytes * i, actualRowBytes);
      }
      // The bytes consumed are measured by stream position so the packed size is counted toward
      // the record length.
      int bytesRead1 = (int) (getPosition() - startPosition);
      bytesRead.value += bytesRead1;
    }
    DataBuffer raster;
    ColorModel model;
    SampleModel sampleModel;
    switch(pixelSize) {
      // 8-bit pixels index the color table directly, with rowBytes as the scanline stride so row
      // padding is ignored.
      case 8:
        raster = new DataBufferByte(indexedData, indexedData.length);
        model = new IndexColorModel(8, reds.length, reds, greens, blues);
        sampleModel = new ComponentSampleModel(DataBuffer.TYPE_BYTE, bounds.width, bounds.height, 1, actualRowBytes, new int[]{0});
        break;
      case 16:
        // 16-bit pixels are 5-5-5 RGB, and the top bit is unused.
        raster = toShort16Buffer(indexedData, bounds, actualRowBytes);
        model = new DirectColorModel(16, 0x7C00, 0x03E0, 0x001F);
        sampleModel = model.createCompatibleSampleModel(bounds.width, bounds.height);
        break;
      case 32:
        // 32-bit rows are stored as planes; see toInt32Buffer.
        raster = toInt32Buffer(indexedData, bounds, actualRowBytes);
        model = new DirectColorModel(24, 0xFF0000,0x00FF00,0x0000FF);
        sampleModel = model.createCompatibleSampleModel(bounds.width, bounds.height);
        break;
      default:
        // Other depths pack pixelSize-bit indices into bytes, with rowBytes as the stride.
        raster = new DataBufferByte(indexedData, indexedData.length);
        model = new IndexColorModel(pixelSize, reds.length, reds, greens, blues);
        sampleModel = new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE, bounds.width, bounds.height, pixelSize, actualRowBytes, 0);
        break;
    }
    return new BufferedImage(
        model,
        Raster.createWritableRaster(
          sampleModel,
          raster, null
        ),
        false, null
    );
  }

  /**
   * Each row holds separate component planes, each width bytes long; plane 0 is skipped and planes
   * 1 to 3 become red, green and blue. For width 4 and rowBytes 16, row bytes 4-7, 8-11 and 12-15
   * supply red, green and blue.
   */
  private static DataBuffer toInt32Buffer(byte[] indexedData, Rectangle bounds, int actualRowBytes) {
    int[] imgData = new int[bounds.height*bounds.width];
    int imgi = 0;
    for(int y = 0; y < bounds.height; ++y) {
      int rstart1 = actualRowBytes * y + 1 * bounds.width;
      int rstart2 = actualRowBytes * y + 2 * bounds.width;
      int rstart3 = actualRowBytes * y + 3 * bounds.width;
      for(int x = 0; x < bounds.width; ++x) {
        imgData[imgi++] =
          ((0xFF & indexedData[rstart1+x]) << 16)
          | ((0xFF & indexedData[rstart2+x]) << 8)
          | (0xFF & indexedData[rstart3+x]);
      }
    }
    return new DataBufferInt(imgData, imgData.length);
  }

  /**
   * Joins two bytes per pixel with the first byte high, starting each row at its rowBytes offset
   * so row padding is dropped.
   */
  private static DataBuffer toShort16Buffer(byte[] indexedData, Rectangle bounds, int actualRowBytes) {
    short[] imgData = new short[bounds.height*bounds.width];
    for(int imgi = 0, y = 0; y < bounds.height; ++y) {
      int rstart = actualRowBytes * y;
      for(int x = 0; x < bounds.width; ++x) {
        imgData[imgi++] = (short) (
          ((0xFF & indexedData[rstart++]) << 8)
          | (0xFF & indexedData[rstart++])
        );
      }
    }
    return new DataBufferShort(imgData, imgData.length);
  }
}
