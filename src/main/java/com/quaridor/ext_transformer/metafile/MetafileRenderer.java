/*
 * Receives drawing and device-state commands from a metafile reader as callbacks, one method per
 * operation. The operations cover shape and path drawing, pen, font and color selection, clip
 * changes, coordinate mapping, object handles and bitmap output. LogFont is the font record that
 * BinaryMetafileReader.readLogFont builds.
 */
package com.quaridor.ext_transformer.metafile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public interface MetafileRenderer {
  /**
   * Logical font as read from a metafile record.
   */
  class LogFont extends CloneableRecord {
    /**
     * readLogFont fills height, width, escapement, orientation and weight in that order, each from
     * a 16-bit or a 32-bit value depending on the record kind.
     */
    public int height;
    public int width;
    public int escapement;
    public int orientation;
    public int weight;
    /**
     * Each of the three flags comes from a single byte.
     */
    public boolean italic;
    public boolean underline;
    public boolean strikeOut;
    /**
     * charSet through pitchAndFamily are read as unsigned bytes, so each holds 0 to 255.
     */
    public int charSet;
    public int outPrecision;
    public int clipPrecision;
    public int quality;
    public int pitchAndFamily;
    /**
     * Decoded by readString: the bytes up to fontEnd in 16-bit records, otherwise 32 UTF-16LE
     * chars.
     */
    public String faceName;
  }

  void drawTextScaled(Point offset, int renderMode, float xscale, float yscale);

  void arc(int mode, Rectangle bounds, Point start, Point end);

  void chord(Rectangle bounds, Point start, Point end);

  void setPen(int style, int width, Color color, int endCap);

  void drawMaskedBitmap(int winmode, BufferedImage image);

  void drawBitmap(int rasterOp, BufferedImage image);

  void fillPixelColor(int winmode, int madeTransparent, int usage, Color color);

  void selectClipPath(int regionMode);

  void excludeClipRect(Rectangle rect);

  void intersectClipRect(Rectangle rect);

  /**
   * Rectangles are java.awt.Rectangle values holding an origin plus width and height, so corner
   * pairs must be converted first, as readRectangle does.
   */
  void rectangle(Rectangle rect);

  void ellipse(Rectangle rect);

  void resetClip();

  void setPixelAt(Point point, Color color, int winMode);

  void moveTo(Point moveTo);

  void lineTo(Point lineTo);

  void setWindowOrigin(Point origin);

  void setViewportOrigin(Point origin);

  void setOrigin(Point origin);

  void setWindowExtent(Dimension extent);

  void setViewportExtent(Dimension extent);

  void offsetWindowOrigin(Dimension offset);

  void translate(double tx, double ty);

  void scale(double sx, double sy);

  void setTransformMode(AffineTransform transform, int transformMode);

  void roundRect(Rectangle rect, Dimension corners);

  void setTextColor(Color textForeColor);

  void setBackgroundColor(Color backColor);

  void setMiterLength(float miterLength);

  void drawColoredPoint(Point location, Color color);

  void offsetViewportOrigin(Dimension offset);

  void offsetClip(Dimension offset);

  void concatenateTransform(AffineTransform transform);

  void setClip(Rectangle clipRect);

  void drawPolygon(int[] points);

  void drawPolyLine(int[] points);

  void drawPolyBezier(int[] points);

  void drawPolyLineTo(int[] points);

  void drawPolyBezierTo(int[] points);

  void fillPolyPolygon(int[][] values);

  void drawPolyPolyLine(int[][] values);

  void beginPath();

  void endPath();

  void closeFigure();

  void fillPath();

  void strokePath();

  void strokeAndFillPath();

  void abortPath();

  void beginPicture();

  void saveState();

  void resetAll();

  void restoreState();

  void setMapMode(int mapMode);

  void setBackMode(int backMode);

  void setFillMode(int polyFillMode);

  void setROP2(int rop2);

  void setStretchMode(int stretchMode);

  void setTextAlign(int textAlignMode);

  void setArcDirection(int arcDirection);

  void selectObject(int handle);

  void deleteObject(int handle);

  void restoreDC(int nSavedDC);

  void setLayoutMode(int layout);

  void setIcmMode(int icmMode);

  void addEmptyObject(int handle);

  void fillRectangles(int size, Rectangle[] rectList);

  void setFont(int fontId, LogFont font);

  void drawIndexedBitmap(int rasterOp, BufferedImage bitmap, int usage, int startScan, int scanCount, Color bkColor, int registration, int[] indices);

  void drawTextBytes(Point point, byte[] bytes);

  void drawGlyphs(int rasterOp, float width, float height, Point where, byte[] text, boolean signed, int operation, Rectangle slashClipRect, int[] heights);

  void drawPatternBitmap(Rectangle bounds, int rasterOp, Point offset, AffineTransform transform, Color bkColor, BufferedImage bitmap);

  void drawRoundPatternBitmap(Rectangle bounds, int rasterOp, Point offset, AffineTransform transform, Color bkColor, BufferedImage bitmap, Dimension corners);

  void drawMaskedRoundPatternBitmap(Rectangle bounds, int rasterOp, Point offset, AffineTransform transform, Color bkColor, BufferedImage bitmap, Dimension corners);

  void drawImageRegion(Point location, Rectangle crop, BufferedImage image, int options, Dimension destSize);

  void fillRectWithMode(Rectangle rect, int rasterOp);
}
