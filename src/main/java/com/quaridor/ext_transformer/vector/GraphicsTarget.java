/*
 * Declares the drawing surface that slide rendering writes to. It has accessors for transform,
 * clip, composite and rendering hints, paired save and restore calls, and primitives that draw
 * filled and bordered shapes, images with an optional effect, and positioned glyph runs.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.image.ImageSource;

import java.awt.Composite;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImageOp;

public interface GraphicsTarget {
  AffineTransform getTransform2();

  void setTransform(AffineTransform tx);

  Shape getClip();

  void setClip(Shape clip);

  Composite getComposite();

  void setComposite(Composite composite);

  void render(Renderer renderer, Rectangle2D bbox);

  void drawShape(Shape shape, Paint fillPaint, Paint borderPaint, Stroke borderStroke);

  void drawImage(ImageSource imgSrc, AffineTransform xform, BufferedImageOp effect);

  void drawGlyphs(GlyphVector glyphs, float tm00, float tm10, Paint paint, Point2D at);

  FontRenderContext getFontRenderContext();

  RenderingHints.Key[] getRenderingHintKeys();

  void setRenderingHint(RenderingHints.Key key, Object value);

  Object getRenderingHint(RenderingHints.Key key);

  void save();

  void restore();

  /**
   * ImageRenderer.render calls this once, after the slide is drawn and its cache session has
   * ended.
   */
  void finish();
}
