/*
 * Walks the records of an EMF metafile, finds GDI comment records that embed EMF+ records, and
 * decodes each embedded record into calls on a RenderSink. The outer loop reads an 8-byte type and
 * size header and seeks past each record by its size, stopping at record type 14. Inside a
 * matching comment, embedded records are walked from 16 bytes past the comment's start, each with
 * a 12-byte header of 16-bit type, 16-bit flags, 32-bit size and 32-bit data size. dispatchRecord
 * saves the data size in recordDataSize, which the array readers then use with checkCount to bound
 * element counts. Object records are decoded into brush, pen, path, region, image or font values
 * and handed to the sink under an 8-bit id taken from the flags.
 */
package com.quaridor.ext_transformer.metafile;

import com.quaridor.ext_transformer.image.EncodedImageSource;
import com.quaridor.ext_transformer.image.ImageInfo;
import com.quaridor.ext_transformer.image.ImageSource;
import com.quaridor.ext_transformer.io.ByteArrayDataSource2;
import com.quaridor.ext_transformer.io.StreamUtils;
import com.quaridor.ext_transformer.util.ArrayWrapperList;
import com.quaridor.ext_transformer.util.Assert;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class EmfPlusRecordReader extends LittleEndianStream {
  /**
   * True only when the metafile header reports format 5; otherwise playRecords returns without
   * reading anything.
   */
  private boolean isEmfPlus;
  /**
   * Data size of the EMF+ record being decoded, set by dispatchRecord before any field is read;
   * the array and string readers pass it to checkCount as the byte limit.
   */
  private int recordDataSize;

  public EmfPlusRecordReader(Metafile in) throws IOException {
    super(in.getStream(), 8192);
    isEmfPlus = in.getHeader().getFormat() == 5;
  }

  public void playRecords(RenderSink renderer) throws IOException {
    if (!isEmfPlus) return;
    // position holds the start offset of the current EMF record; every record that does not end
    // playback ends with a seek to position + recordSize, so bytes a case leaves unread are
    // skipped and unknown types need no handling.
    for (long position=0L;;) {
      ensureBuffer(8);
      int recordType = readInt();
      int recordSize = readInt();
      switch (recordType) {
        case 14: { // EMR_EOF
          return;
        }
        case 0x46: { // EMR_GDICOMMENT
          ensureBuffer(8);
          int dataSize = readInt();
          // The comment data follows a 12-byte header, so 12 + dataSize must fit within
          // recordSize; a 100-byte record allows a dataSize of at most 88.
          Assert.assertTrue(12+dataSize <= recordSize);
          if (readInt() == 726027589) { // comment holding EMF+ records
            long endPosition = position+recordSize;
            // 16 bytes skip the 8-byte record header, the 4-byte data size and the 4-byte
            // identifier just read.
            long emfPlusRecordPosition = position+16L;
            while (emfPlusRecordPosition < endPosition) {
              getPosition();
              ensureBuffer(8+4);
              int type = readUnsignedShort();
              int flags = readUnsignedShort();
              int size = readInt();
              dataSize = readInt();
              // The size field must equal the 12-byte header plus the data, and the record must
              // end inside the comment; at offset 116 with the comment ending at 200, a size of 40
              // passes because 156 is at most 200.
              Assert.assertEquals(size, 12+dataSize);
              Assert.assertTrue(dataSize >= 0 && emfPlusRecordPosition+size <= endPosition);
              ensureBuffer(dataSize);
              dispatchRecord(renderer, type, flags, dataSize);
              emfPlusRecordPosition += size;
              // Seeking to the computed start of the next record keeps the walk aligned however
              // many bytes dispatchRecord consumed.
              seek(emfPlusRecordPosition, false);
            }
            // The embedded records must tile the comment exactly, with no trailing gap.
            Assert.assertEquals(emfPlusRecordPosition, endPosition);
          }
          break;
        }
      }
      position += recordSize;
      seek(position, false);
    }
  }

  private void dispatchRecord(RenderSink renderer, int emfPlusType, int flags, int dataSize) throws IOException {
    recordDataSize = dataSize;
    switch (emfPlusType) {
      case 0x4001: { // EmfPlusHeader
        int version = readInt();
        readInt();
        // Java evaluates arguments left to right, so the version is read first, one int is
        // skipped, and the next two ints are passed in stored order; flag bit 0x1 becomes the
        // boolean.
        renderer.header((flags & 0x1) != 0, version, readInt(), readInt());
        break;
      }
      case 0x4002: { // EmfPlusEndOfFile
        renderer.endOfFile();
        break;
      }
      case 0x4003: { // EmfPlusComment
        // With dataSize as both count and limit, this only rejects a negative size; the whole
        // record data becomes the comment bytes.
        byte[] bytes = new byte[checkCount(dataSize, 1, dataSize)];
        StreamUtils.readFully(this, bytes);
        renderer.comment(bytes);
        break;
      }
      case 0x4004: { // EmfPlusGetDC
        Assert.assertEquals(0, dataSize);
        Assert.assertEquals(0, flags);
        renderer.getDC();
        break;
      }
      case 0x4008: { // EmfPlusObject
        // The high byte of the flags is the object type and the low byte the object id, so flags
        // 0x0203 give type 2, a pen, stored under id 3; the end position lets object readers skip
        // trailing bytes.
        int objectType=0xff & (flags >>> 8);
        int objectId=flags & 0xff;
        renderer.setObjectProperty(objectId, readObject(objectType, getPosition()+dataSize));
        break;
      }
      case 0x4009: { // EmfPlusClear
        renderer.clear(readColor());
        break;
      }
      case 0x400A: { // EmfPlusFillRects
        // Arguments are read in order: either an inline color or a brush id, chosen by flag bit
        // 0x8000, then the rectangle count, then the rectangles.
        renderer.fillRects(readOptionalColor(flags), readOptionalInt(flags), readRectangles(flags, readInt()));
        break;
      }
      case 0x400B: { // EmfPlusDrawRects
        renderer.drawRects(readRectangles(flags, readInt()));
        break;
      }
      case 0x4014: { // EmfPlusFillPath
        // The low byte of the flags names the path object to fill.
        renderer.fillPath(readOptionalColor(flags), readOptionalInt(flags), flags & 0xff);
        break;
      }
      case 0x4015: { // EmfPlusDrawPath
        renderer.drawPath(readInt(), flags & 0xff);
        break;
      }
      case 0x401B: { // EmfPlusDrawImagePoints
        // The low byte of the flags is passed first, followed by two ints, a float source
        // rectangle and a count-prefixed point list.
        renderer.drawImagePoints(flags & 0xff, readInt(), readInt(), readRectangleF(), readPoints(flags, readInt()));
        break;
      }
      case 0x401C: { // EmfPlusDrawString
        readDrawString(renderer, flags);
        break;
      }
      case 0x401D: { // EmfPlusSetRenderingOrigin
        renderer.setRenderingOrigin(readInt(), readInt());
        break;
      }
      case 0x401E: { // EmfPlusSetAntiAliasMode
        // Records from here to the compositing quality carry their value in the flags word and
        // read no data.
        renderer.setAntialias((flags & 0x1) != 0);
        break;
      }
      case 0x401F: { // EmfPlusSetTextRenderingHint
        renderer.setTextRenderingHint(flags);
        break;
      }
      case 0x4020: { // EmfPlusSetTextContrast
        renderer.setTextContrast(flags);
        break;
      }
      case 0x4021: { // EmfPlusSetInterpolationMode
        renderer.setInterpolationMode(flags);
        break;
      }
      case 0x4022: { // EmfPlusSetPixelOffsetMode
        renderer.setPixelOffsetMode(flags);
        break;
      }
      case 0x4023: { // EmfPlusSetCompositingMode
        renderer.setCompositingMode(flags);
        break;
      }
      case 0x4024: { // EmfPlusSetCompositingQuality
        renderer.setCompositingQuality(flags);
        break;
      }
      case 0x4025: { // EmfPlusSave
        renderer.save(readInt());
        break;
      }
      case 0x4026: { // EmfPlusRestore
        renderer.restore(readInt());
        break;
      }
      case 0x4027: { // EmfPlusBeginContainer
        renderer.beginContainer(flags, readRectangleF(), readRectangleF(), readInt());
        break;
      }
      case 0x4028: { // EmfPlusBeginContainerNoParams
        renderer.beginContainerNoParams(readInt());
        break;
      }
      case 0x4029: { // EmfPlusEndContainer
        renderer.endContainer(readInt());
        break;
      }
      case 0x402A: { // EmfPlusSetWorldTransform
        renderer.setWorldTransform(readTransform());
        break;
      }
      case 0x402B: { // EmfPlusResetWorldTransform
        renderer.resetWorldTransform();
        break;
      }
      case 0x402C: { // EmfPlusMultiplyWorldTransform
        // Flag bit 0x2000 selects post-multiplication; the same test is used by the translate,
        // scale and rotate cases below.
        boolean postMultiplyFlag = (flags & 0x2000) != 0;
        renderer.multiplyWorldTransform(postMultiplyFlag, readTransform());
        break;
      }
      case 0x402D: { // EmfPlusTranslateWorldTransform
        boolean postMultiplyFlag = (flags & 0x2000) != 0;
        renderer.translateWorldTransform(postMultiplyFlag, readFloat(), readFloat());
        break;
      }
      case 0x402E: { // EmfPlusScaleWorldTransform
        boolean postMultiplyFlag = (flags & 0x2000) != 0;
        renderer.scaleWorldTransform(postMultiplyFlag, readFloat(), readFloat());
        break;
      }
      case 0x402F: { // EmfPlusRotateWorldTransform
        boolean postMultiplyFlag = (flags & 0x2000) != 0;
        renderer.rotateWorldTransform(postMultiplyFlag, readFloat());
        break;
      }
      case 0x4030: { // EmfPlusSetPageTransform
        int pageUnit=flags;
        // The page unit comes from the flags word and the scale from the record data.
        renderer.setPageTransform(pageUnit, readFloat());
        break;
      }
      case 0x4031: { // EmfPlusResetClip
        renderer.resetClip();
        break;
      }
      case 0x4032: { // EmfPlusSetClipRect
        // The combine mode sits in the high byte of the flags.
        int combineMode=0xff & (flags >>> 8);
        renderer.setClipRect(combineMode, readRectangleF());
        break;
      }
      case 0x4033: { // EmfPlusSetClipPath
        // High byte is the combine mode and low byte the object id; the region case below splits
        // the flags the same way.
        renderer.setClipPath(0xff & (flags >>> 8), 0xff & flags);
        break;
      }
      case 0x4034: { // EmfPlusSetClipRegion
        renderer.setClipRegion(0xff & (flags >>> 8), 0xff & flags);
        break;
      }
      case 0x4035: { // EmfPlusOffsetClip
        renderer.offsetClip(readFloat(), readFloat());
        break;
      }
      case 0x4036: { // EmfPlusDrawDriverString
        readDrawDriverString(renderer, flags);
        break;
      }
      default: {
        break;
      }
    }
  }

  /**
   * Fields are read in stored order: brush color or id, format id, character count, layout
   * rectangle in short or float form per flag bit 0x4000, then the UTF-16 text.
   */
  private void readDrawString(RenderSink renderer, int flags) throws IOException {
    Color brushColor = readOptionalColor(flags);
    int brushId = readOptionalInt(flags);
    int formatId=readInt();
    int length=readInt();
    renderer.drawString(0xff & flags, brushColor, brushId, formatId, readRectangle(flags), readUtf16String(length));
  }

  private void readDrawDriverString(RenderSink renderer, int flags) throws IOException {
    Color brushColor = readOptionalColor(flags);
    int brushId = readOptionalInt(flags);
    int options=readInt();
    // The int between the options and the glyph count must equal 1.
    Assert.assertEquals(1, readInt());
    String text = readUtf16String(readInt());
    // The point count equals the text length, giving one position per character, followed by a
    // transform.
    renderer.drawDriverString(0xff & flags, brushColor, brushId, options, text, readPoints(flags, text.length()), readTransform());
  }

  public Color readColor() {
    // 32-bit ARGB value; passing true to Color keeps the alpha byte.
    int argb = readInt();
    return new Color(argb, true);
  }

  // a color is stored inline only when bit 0x8000 is set, otherwise an object id is stored
  private Color readOptionalColor(int flags) {
    boolean colorMode = (flags & 0x8000) != 0;
    return colorMode ? readColor() : null;
  }

  /**
   * Counterpart of readOptionalColor: with bit 0x8000 clear a brush id is read, otherwise 0 is
   * returned, so calling both consumes exactly one int.
   */
  private int readOptionalInt(int flags) {
    boolean colorMode = (flags & 0x8000) != 0;
    return !colorMode ? readInt() : 0;
  }

  /**
   * Flag bit 0x4000 selects four 16-bit values as an integer Rectangle; otherwise four floats are
   * read.
   */
  private Rectangle2D readRectangle(int flags) {
    boolean relValuesMode = (flags & 0x4000) != 0;
    if (relValuesMode) {
      return new Rectangle(readShort(), readShort(), readShort(), readShort());
    }
    else {
      return new Rectangle2D.Float(readFloat(), readFloat(), readFloat(), readFloat());
    }
  }

  private Rectangle2D readRectangleF() {
    return new Rectangle2D.Float(readFloat(), readFloat(), readFloat(), readFloat());
  }

  /**
   * Rejects a negative count or one whose bytes exceed the available bytes, multiplying in long so
   * large counts cannot overflow; a count of 30 with element size 8 needs 240 bytes and throws
   * when only 200 are available.
   */
  private int checkCount(int count, int elementSize, long available) {
    if (count < 0 || (long)count*elementSize > available) {
      throw new IllegalStateException("Invalid count " + count);
    }
    return count;
  }

  private Rectangle2D[] readRectangles(int flags, int count) {
    Rectangle2D[] rects = new Rectangle2D[checkCount(count, 8, recordDataSize)];
    for (int i=0; i<count; ++i) {
      rects[i] = readRectangle(flags);
    }
    return rects;
  }

  /**
   * Same bit 0x4000 choice as readRectangle, between two 16-bit values and two floats.
   */
  private Point2D readPoint(int flags) {
    boolean relValuesMode = (flags & 0x4000) != 0;
    if (relValuesMode) {
      return new Point(readShort(), readShort());
    }
    else {
      return new Point2D.Float(readFloat(), readFloat());
    }
  }

  private Point2D[] readPoints(int flags, int count) {
    Point2D[] points = new Point2D[checkCount(count, 4, recordDataSize)];
    for (int i=0; i<count; ++i) {
      points[i] = readPoint(flags);
    }
    return points;
  }

  /**
   * Flag bit 0x2000 selects non-zero winding, otherwise even-odd; size is only the initial point
   * capacity.
   */
  private GeneralPath createPath(int flags, int size) {
    boolean coloredPathMode = (flags & 0x2000) != 0;
    return new GeneralPath(coloredPathMode ? GeneralPath.WIND_NON_ZERO : GeneralPath.WIND_EVEN_ODD, size);
  }

  private float[] readFloats(int count) {
    float[] floats = new float[checkCount(count, 4, recordDataSize)];
    for (int i=0; i<count; ++i) {
      floats[i] = readFloat();
    }
    return floats;
  }

  private Color[] readColors(int count) {
    Color[] colors = new Color[checkCount(count, 4, recordDataSize)];
    for (int i=0; i<count; ++i) {
      colors[i] = readColor();
    }
    return colors;
  }

  /**
   * Types 7 to 9 are logged to standard error and yield null; any other unknown type throws
   * IllegalStateException.
   */
  private Object readObject(int type, long endPosition) throws IOException {
    switch (type) {
      case 0x01: return readBrush(endPosition);
      case 0x02: return readPen(endPosition);
      case 0x03: return readPath(endPosition);
      case 0x04: return readRegion(endPosition);
      case 0x05: return readImage(endPosition);
      case 0x06: return readFont(endPosition);
      case 0x07: {
        System.err.println("Unhandled EMF+ object type: " + "StringFormat");
        return null;
      }
      case 0x08: {
        System.err.println("Unhandled EMF+ object type: " + "ImageAttributes");
        return null;
      }
      case 0x09: {
        System.err.println("Unhandled EMF+ object type: " + "CustomLineCap");
        return null;
      }
      default:
        throw new IllegalStateException("Unknown type " + type);
    }
  }

  /**
   * After version, point count and flags, the count is checked at 5 bytes per point for the 16-bit
   * form (two shorts and a type byte) or 9 for floats, against the bytes left before endPosition.
   */
  private GeneralPath readPath(long endPosition) throws IOException {
    int version = readInt();
    int size = readInt();
    int flags = readInt();
    boolean relValues = (flags & 0x4000) != 0;
    checkCount(size, relValues ? 5 : 9, endPosition-getPosition());
    GeneralPath value = createPath(flags, size);
    float[] points = new float[2*size];
    for (int i=0; i<points.length; ++i) {
      points[i] = relValues ? readShort() : readFloat();
    }
    byte[] types = new byte[size];
    StreamUtils.readFully(this, types);
    // Skips any bytes after the type array so the stream stands at endPosition.
    StreamUtils.skipFully(this, endPosition-getPosition());
    for (int i=0; i<size; ++i) {
      int p = i*2;
      // Low three bits give the point type: 0 moves, 1 draws a line, 3 starts a Bezier using this
      // point and the next two; other values add no segment.
      switch (0x7 & types[i]) {
        case 0x00: {
          value.moveTo(points[p], points[p+1]);
          break;
        }
        case 0x1: {
          value.lineTo(points[p], points[p+1]);
          break;
        }
        case 0x3: {
          Assert.assertTrue(i+2 < size);
          value.curveTo(points[p+0], points[p+1], points[p+2], points[p+3], points[p+4], points[p+5]);
          // Types [0, 3, 3, 3] give a moveTo at point 0, then one curveTo through points 1 to 3,
          // with i jumping to 3 so the curve's points are not revisited.
          i+=2;
          break;
        }
      }
      // Bit 0x80 closes the subpath after this point, checked on the last point of a curve.
      if ((0x80 & types[i]) != 0) {
        value.closePath();
      }
    }
    return value;
  }

  /**
   * Reads version and a node count, that many ints as operations, then shape nodes until
   * endPosition, with diagnostics printed to standard error along the way.
   */
  private RenderSink.Region readRegion(long endPosition) throws IOException {
    RenderSink.Region value = new RenderSink.Region();
    int version = readInt();
    int regionNodeCount = readInt();
    System.err.println("region count " + regionNodeCount);
    value.operations = new int[checkCount(regionNodeCount, 4, recordDataSize)];
    for (int i=0; i<regionNodeCount; ++i) {
      value.operations[i] = readInt();
    }
    System.err.println("region combineModes " + new ArrayWrapperList(value.operations));

    List shapes = new ArrayList();
    // Rectangle nodes hold four floats, path nodes a size-prefixed path, 0x10000002 adds
    // RenderSink.emptyShape and 0x10000003 adds null; other node types add nothing before the next
    // int is read.
    while (getPosition() < endPosition) {
      int regionNodeType = readInt();
      System.err.println("region type: 0x" + Integer.toHexString(regionNodeType));
      switch (regionNodeType) {
        case 0x10000000: {
          shapes.add(readRectangleF());
          break;
        }
        case 0x10000001: {
          int pathSize = readInt();
          shapes.add(readPath(getPosition()+pathSize));
          break;
        }
        case 0x10000002: {
          shapes.add(RenderSink.emptyShape);
          break;
        }
        case 0x10000003: {
          shapes.add(null);
          break;
        }
      }
    }
    value.shapes = (Shape[]) shapes.toArray(new Shape[0]);
    System.err.println("region shapes " + Arrays.asList(value.shapes));

    return value;
  }

  /**
   * After the version, type 1 is a bitmap and 2 a metafile; other types throw.
   */
  private Object readImage(long endPosition) throws IOException {
    int version = readInt();
    int type = readInt();
    switch (type) {
      case 0x01: {
        return readBitmap(endPosition);
      }
      case 0x02: {
        return readMetafile(endPosition);
      }
      default:
        throw new IllegalStateException("Unknown type " + type);
    }
  }

  private ImageSource readBitmap(long endPosition) throws IOException {
    int width = readInt();
    int height = readInt();
    int stride = readInt();
    int pixelFormat = readInt();
    int type = readInt();
    // Only type 1 is handled: all bytes up to endPosition are taken as an encoded image and
    // ImageInfo is read from them; other types are logged and return null.
    if (type == 1) {
      byte[] data = new byte[checkCount((int)(endPosition-getPosition()), 1, recordDataSize)];
      StreamUtils.readFully(this, data);
      ByteArrayDataSource2 source = new ByteArrayDataSource2(data);
      return new EncodedImageSource(source, ImageInfo.read(source));
    }
    else {
      System.err.println("Unhandled EMF+ Native bitmap format");
      return null;
    }
  }

  private Metafile readMetafile(long endPosition) throws IOException {
    int metaFileType = readInt();
    // The stored data size must equal the bytes left before endPosition, which are then parsed as
    // a nested Metafile.
    Assert.assertEquals(readInt(), endPosition-getPosition()); // dataSize
    byte[] data = new byte[checkCount((int)(endPosition-getPosition()), 1, recordDataSize)];
    StreamUtils.readFully(this, data);
    ByteArrayDataSource2 source = new ByteArrayDataSource2(data);
    return new Metafile(source);
  }

  /**
   * Reads version and brush type and dispatches; only the texture brush needs endPosition, because
   * its image runs to the end of the object.
   */
  private RenderSink.Brush readBrush(long endPosition) throws IOException {
    int version = readInt();
    int type = readInt();
    switch (type) {
      case 0x00: return readSolidBrush();
      case 0x01: return readHatchBrush();
      case 0x02: return readTextureBrush(endPosition);
      case 0x03: return readPathGradientBrush();
      case 0x04: return readLinearGradientBrush();
      default: throw new IllegalStateException("Unknown type " + type);
    }
  }

  private RenderSink.SolidBrush readSolidBrush() {
    RenderSink.SolidBrush brush = new RenderSink.SolidBrush();
    brush.color = readColor();
    return brush;
  }

  private RenderSink.HatchBrush readHatchBrush() {
    RenderSink.HatchBrush brush = new RenderSink.HatchBrush();
    brush.hatchStyle = readInt();
    brush.foreground = readColor();
    brush.background = readColor();
    return brush;
  }

  private RenderSink.TextureBrush readTextureBrush(long endPosition) throws IOException {
    int brushData = readInt();
    int wrapMode = readInt();
    // Brush data bit 0x2 means a transform precedes the image.
    boolean hasTransform = (brushData & 0x2) != 0;
    AffineTransform transform = hasTransform ? readTransform() : null;

    RenderSink.TextureBrush brush;
    Object image = readImage(endPosition);
    if (image instanceof ImageSource) {
      brush = new RenderSink.BitmapTextureBrush();
      ((RenderSink.BitmapTextureBrush)brush).bitmap = (ImageSource)image;
    }
    else {
      brush = new RenderSink.MetafileTextureBrush();
      ((RenderSink.MetafileTextureBrush)brush).metafile = (Metafile)image;
    }
    brush.wrapMode = wrapMode;
    brush.transform = transform;
    return brush;
  }

  /**
   * Fields follow in stored order: brush data, blend mode, center color, center point,
   * count-prefixed surround colors, size-prefixed path, gradient options, then a focus point only
   * when bit 0x40 is set.
   */
  private RenderSink.PathGradientBrush readPathGradientBrush() throws IOException {
    RenderSink.PathGradientBrush brush = new RenderSink.PathGradientBrush();
    int brushData = readInt();
    brush.blendMode = readInt();
    brush.centerColor = readColor();
    brush.centerPoint = new Point2D.Float(readFloat(), readFloat());
    brush.surroundColors = readColors(readInt());
    int pathDataSize = readInt();
    brush.path = readPath(getPosition()+pathDataSize);
    readGradientOptions(brush, brushData);
    if ((brushData & 0x40) != 0) {
      brush.focusPoint = new Point2D.Float(readFloat(), readFloat());
    }
    return brush;
  }

  private RenderSink.LinearGradientBrush readLinearGradientBrush() {
    RenderSink.LinearGradientBrush brush = new RenderSink.LinearGradientBrush();
    int brushData = readInt();
    brush.blendMode = readInt();
    // Bit 0x80 of the brush data sets gamma use; the two ints after the end color are reserved.
    brush.useGamma = (brushData & 0x80) != 0;
    brush.bounds = readRectangleF();
    brush.startColor = readColor();
    brush.endColor = readColor();
    readInt(); // reserved
    readInt(); // reserved
    readGradientOptions(brush, brushData);
    return brush;
  }

  /**
   * Optional parts are read in fixed order, each only if its brush data bit is set: a transform
   * (0x2), count-prefixed blend positions and factors (0x8), then count-prefixed preset offsets
   * and colors (0x4).
   */
  private void readGradientOptions(RenderSink.GradientBrush brush, int brushData) {
    boolean hasTransform = (brushData & 0x2) != 0;
    if (hasTransform) {
      brush.transform = readTransform();
    }
    boolean multipleFactors = (brushData & 0x8) != 0;
    if (multipleFactors) {
      int factorCount = readInt();
      brush.positions = readFloats(factorCount);
      brush.factors = readFloats(factorCount);
    }
    boolean multipleColors = (brushData & 0x4) != 0;
    if (multipleColors) {
      int factorCount = readInt();
      brush.offsets = readFloats(factorCount);
      brush.colors = readColors(factorCount);
    }
  }

  /**
   * After version, size, weight and orientation one int is skipped, the name length in characters
   * precedes the face name, and any remaining bytes up to endPosition are skipped.
   */
  private RenderSink.Font readFont(long endPosition) throws IOException {
    int version = readInt();
    RenderSink.Font font = new RenderSink.Font();
    font.size = readFloat();
    font.weight = readInt();
    font.orientation = readInt();
    readInt();
    int nameLength = readInt();
    font.faceName = readUtf16String(nameLength);
    StreamUtils.skipFully(this, endPosition-getPosition());
    return font;
  }

  private String readUtf16String(int length) throws IOException {
    // length counts 16-bit characters, so 5 reads 10 bytes, checked against recordDataSize.
    byte[] data = new byte[2*checkCount(length, 2, recordDataSize)];
    StreamUtils.readFully(this, data);
    return new String(data, "UTF-16LE");
  }

  /**
   * One int after the version is skipped, and a 32-bit pen data word selects which optional fields
   * follow in fixed order after the unit and width.
   */
  private RenderSink.Pen readPen(long endPosition) throws IOException {
    int version = readInt();
    RenderSink.Pen pen = new RenderSink.Pen();
    readInt();
    int penData = readInt();
    int unit = readInt();
    pen.width = readFloat();
    if ((penData & 0x0001) != 0) {
      pen.transform = readTransform();
    }
    if ((penData & 0x0002) != 0) {
      pen.style = readInt();
    }
    if ((penData & 0x0004) != 0) {
      pen.startCap = readInt();
    }
    if ((penData & 0x0008) != 0) {
      pen.endCap = readInt();
    }
    if ((penData & 0x0010) != 0) {
      pen.miterLimit = readFloat();
    }
    if ((penData & 0x0020) != 0) {
      pen.brushType = readInt();
    }
    if ((penData & 0x0040) != 0) {
      pen.alignment = readInt();
    }
    if ((penData & 0x0080) != 0) {
      pen.dashOffset = readFloat();
    }
    if ((penData & 0x0100) != 0) {
      pen.dashPattern = readFloats(readInt());
    }
    if ((penData & 0x0200) != 0) {
      pen.dashCount = readInt();
    }
    if ((penData & 0x0400) != 0) {
      pen.compoundArray = readFloats(readInt());
    }
    if ((penData & 0x0800) != 0) {
      // The data of the two custom cap fields is not decoded; each stored length is passed to seek
      // with true.
      seek(readInt(), true);
    }
    if ((penData & 0x1000) != 0) {
      seek(readInt(), true);
    }
    // The pen's brush comes last and may run to endPosition.
    pen.brush = readBrush(endPosition);
    return pen;
  }
}
