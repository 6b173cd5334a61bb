/*
 * Declares the drawing callbacks a picture player drives: state setters for pens, patterns, colors
 * and text, shape drawing where an int verb accompanies each shape, plus text, image, path and
 * miter calls. The nested PixPat carries a pattern as a mode, handle, color and image for the
 * pattern setters.
 */
package com.quaridor.ext_transformer.metafile;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

public interface GdiRenderer
{
  void beginPath();
  void setClip(Shape shape);
  void setPenPatternBits(long pattern);
  void setBackgroundPatternBits(long pattern);
  void setFillPatternBits(long pattern);
  void setForegroundColor(Color color);
  void setBackgroundColor(Color color);
  void setTextFont(int font);
  void setPenSize(int width, int height);
  void setTextFace(int face);
  void setHighlightColor(Color color);
  void endPicture();
  void setDefaultHilite();
  void setTextMode(int mode);
  void setPenMode(int mode);
  void setTextSize(int size);
  void drawLine(int x1, int y1, int x2, int y2);
  void lineTo(int x, int y);
  void lineBy(int dx, int dy);
  /**
   * The verb is passed through unchanged; this interface gives it no fixed values.
   */
  void drawRect(int verb, Rectangle bounds);
  void drawSameRect(int verb);
  void drawRoundRect(int verb, Rectangle bounds);
  void drawSameRoundRect(int verb);
  void drawOval(int verb, Rectangle bounds);
  void drawSameOval(int verb);
  void drawArc(int verb, Rectangle bounds, int startAngle, int arcAngle);
  void drawSameArc(int verb, int startAngle, int arcAngle);
  void drawPolygon(int verb, GeneralPath path);
  void drawSamePolygon(int verb);
  void drawText(int x, int y, String text);
  void drawTextAt(int x, int y, String text);
  void drawImage(BufferedImage image, Rectangle bounds, int mode);
  void setFont(int id, String faceName);
  void setPenPattern(PixPat pixPat);
  void setBackgroundPattern(PixPat pixPat);
  void setFillPattern(PixPat pixPat);
  void setMiterLimit(float miterLimit);
  void flushPath();
  void endPath();
  void setHiliteMode();
  void setBlendMode(int mode);
  void closeFigure();

  /**
   * A mutable holder with public fields and no checks; unset fields stay null or zero.
   */
  static class PixPat
  {
    public int mode;
    public long handle;
    public Color color;
    public BufferedImage image;
  }
}
