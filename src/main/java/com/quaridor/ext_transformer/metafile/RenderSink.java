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


  void scale(float dx, float dy);


  void drawBitmapRect(int imageId, Rectangle2D destRect, Rectangle2D srcRect, int unit);


  void setClipRegion(int id, int mode);


  void setStrokeWidth(boolean append, float width);


  void fillRegionRects(Rectangle2D[] rects);


  void setDashStyle(int style);


  void setPathMode(int mode);


  void setAntialias(boolean enabled);


  void drawStringInRect(int fontId, Color color, int format, int flags, Rectangle2D layout, String text);


  void setTransform(boolean append, AffineTransform transform);


  void drawBytes(byte[] data);


  void selectBrush(int brush);


  void setBkColorMode(int mode);


  void setLineCap(int cap);


  void setLineJoin(int join);


  void drawGlyphs(int fontId, Color color, int options, int flags, String text, Point2D[] positions, AffineTransform transform);


  void beginDraw();


  void setViewport(int x, int y);


  void endDraw();


  void setTextAlignment(int alignment);


  void setBrushColor(Color color);


  void setLineWidth(int unit, float width);


  void setWindowOrigin(int x, int y);


  void setObjectProperty(int id, Object value);


  void restoreDrawState();


  void setDashPattern(boolean append, float x, float y);


  void fillRect2D(int mode, Rectangle2D rect);


  void setTextStyle(int style);


  void drawPolyText(int fontId, int flags, int count, Rectangle2D bounds, Point2D[] points);


  void setViewportOrigin(int x, int y);


  void createPen(Color color, int style, int width);


  void selectPen(int pen);


  void drawAlphaBlend(boolean enabled, int x, int y, int alpha);


  void saveDrawState();


  void concatTransform(AffineTransform transform);


  void setCompositeMode(int mode);


  void createRegion(Color color, int mode, Rectangle2D[] rects);


  void setScaleXY(boolean append, float sx, float sy);


  public static class SolidBrush extends Brush {
    public Color color;
  }


  public static class BitmapTextureBrush extends TextureBrush {
    public ImageSource bitmap;
  }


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


  public static class Region {
    public Shape[] shapes;
    public int[] operations;
  }


  public static abstract class TextureBrush extends Brush {
    public int wrapMode;
    public AffineTransform transform;
  }


  public static abstract class Brush {
  }


  final static Shape emptyShape = new Rectangle(0, 0);


}
