/*
 * Declares the rendering callbacks for a record player that names pens, brushes, paths, fonts and
 * images by integer id, uses stack indices for save, restore and containers, and gives geometry in
 * float coordinates. Nested public classes are plain mutable field holders for object data: Brush
 * roots a hierarchy with gradient and texture branches, and Pen, Font and Region stand alone. None
 * of them validate or copy their fields, so whoever fills one owns its arrays and shapes.
 * emptyShape is a shared zero-size rectangle for package use.
 */
package com.quaridor.ext_transformer.metafile;

import com.quaridor.ext_transformer.image.ImageSource;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface RenderSink {


  void offsetClip(float dx, float dy);


  void beginContainer(int pageUnit, Rectangle2D destRect, Rectangle2D srcRect, int stackIndex);


  void drawPath(int penId, int pathId);


  void rotateWorldTransform(boolean append, float angle);


  void drawRects(Rectangle2D[] rects);


  void save(int stackIndex);


  void setCompositingMode(int mode);


  void setAntialias(boolean enabled);


  void drawString(int fontId, Color color, int brushId, int formatId, Rectangle2D layout, String text);


  void multiplyWorldTransform(boolean append, AffineTransform transform);


  void comment(byte[] data);


  void endContainer(int stackIndex);


  void setCompositingQuality(int quality);


  void setInterpolationMode(int mode);


  void setPixelOffsetMode(int mode);


  void drawDriverString(int fontId, Color color, int brushId, int options, String text, Point2D[] positions, AffineTransform transform);


  void endOfFile();


  void setRenderingOrigin(int x, int y);


  void getDC();


  void setTextContrast(int contrast);


  void clear(Color color);


  void setPageTransform(int unit, float scale);


  void setClipRegion(int mode, int regionId);


  void setObjectProperty(int id, Object value);


  void resetWorldTransform();


  void scaleWorldTransform(boolean append, float sx, float sy);


  void setClipRect(int mode, Rectangle2D rect);


  void restore(int stackIndex);


  void drawImagePoints(int imageId, int imageAttributesId, int srcUnit, Rectangle2D srcRect, Point2D[] points);


  void setClipPath(int mode, int pathId);


  void fillPath(Color color, int brushId, int pathId);


  void beginContainerNoParams(int stackIndex);


  void header(boolean dual, int version, int dpiX, int dpiY);


  void resetClip();


  void setWorldTransform(AffineTransform transform);


  void setTextRenderingHint(int hint);


  void fillRects(Color color, int brushId, Rectangle2D[] rects);


  void translateWorldTransform(boolean append, float dx, float dy);


  /**
   * Carries a single color; the other brush kinds add their own fields on top of the empty Brush
   * base.
   */
  public static class SolidBrush extends Brush {
    public Color color;
  }


  public static class BitmapTextureBrush extends TextureBrush {
    public ImageSource bitmap;
  }


  /**
   * Adds a center color and point, colors around the edge, an outline path and a focus point to
   * the shared gradient fields.
   */
  public static class PathGradientBrush extends GradientBrush {
    public Color centerColor;
    public Point2D centerPoint;
    public Color[] surroundColors;
    public GeneralPath path;
    public Point2D focusPoint;
  }


  public static class HatchBrush extends Brush {
    public int hatchStyle;
    public Color foreground;
    public Color background;
  }


  /**
   * Holds the fields both gradient kinds share: blend mode, transform, the positions, factors and
   * offsets arrays, and colors; the arrays are not checked to have equal lengths.
   */
  public static abstract class GradientBrush extends Brush {
    public int blendMode;
    public AffineTransform transform;
    public float[] positions;
    public float[] factors;
    public float[] offsets;
    public Color[] colors;
  }


  public static class LinearGradientBrush extends GradientBrush {
    public boolean useGamma;
    public Rectangle2D bounds;
    public Color startColor;
    public Color endColor;
  }


  /**
   * Fields left unset stay zero or null, apart from miterLimit.
   */
  public static class Pen {
    public float width;
    public AffineTransform transform;
    public int startCap;
    public int endCap;
    public int style;
    // GDI+ joins at a miter limit of 10 unless the pen data gives one.
    public float miterLimit = 10;
    public int brushType;
    public int dashCount;
    public float dashOffset;
    public float[] dashPattern;
    public int alignment;
    public float[] compoundArray;
    /**
     * Typed as the Brush base, so it can hold any brush class declared here.
     */
    public Brush brush;
  }


  public static class Font {
    public float size;
    public int weight;
    public int orientation;
    public String faceName;
  }


  public static class MetafileTextureBrush extends TextureBrush {
    public Metafile metafile;
  }


  /**
   * Holds an array of shapes and an array of int operations, with nothing tying their lengths
   * together.
   */
  public static class Region {
    public Shape[] shapes;
    public int[] operations;
  }


  /**
   * Gives bitmap and metafile textures a shared wrap mode and transform.
   */
  public static abstract class TextureBrush extends Brush {
    public int wrapMode;
    public AffineTransform transform;
  }


  /**
   * Declares no members; it only gives every brush class a common type.
   */
  public static abstract class Brush {
  }


  /**
   * A 0 by 0 Rectangle at the origin; Rectangle is mutable, so a change made through this
   * reference would reach every user of it.
   */
  final static Shape emptyShape = new Rectangle(0, 0);


}
