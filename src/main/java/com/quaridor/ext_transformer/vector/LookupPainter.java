/*
 * Forwards drawing to a delegate target, passing each Color fill and stroke through a
 * four-component lookup table. Images drawn without a filter go through a LookupOp built from the
 * same table. Paints other than Color, and images that come with their own filter, pass through
 * unchanged.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.image.ImageSource;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImageOp;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;

/**
 * Used to apply a color lookup table to all color paint operations, and to images drawn without a filter. Non-color paints are unaffected.
 */
public class LookupPainter extends ForwardingVectorGraphics {
  public LookupPainter(GraphicsTarget delegate, LookupTable lookupTable) {
    super(delegate);
    // mapPaint looks up a four-slot array, so tables with any other component count are rejected
    // here.
    if (lookupTable.getNumComponents() != 4) {
      throw new IllegalArgumentException("Need 4 components, got " + lookupTable.getNumComponents());
    }
    this.lookupTable = lookupTable;
    this.lookupOp = new LookupOp(lookupTable, null);
  }

  public void drawShape(Shape shape, Paint fillColor, Paint strokeColor, Stroke stroke) {
    delegate.drawShape(shape, mapPaint(fillColor), mapPaint(strokeColor), stroke);
  }

  public void drawGlyphs(GlyphVector glyphs, float x, float y,
      Paint fillColor, Point2D hint)
  {
    delegate.drawGlyphs(glyphs, x, y, mapPaint(fillColor), hint);
  }

  /**
   * A null or non-Color paint fails the instanceof test and is returned as it came.
   */
  protected Paint mapPaint(Paint paint) {
    if (paint instanceof Color) {
      Color color = (Color) paint;
      // Components go in red, green, blue, alpha order, so the table's fourth component applies to
      // alpha; lookupPixel writes its results back into the same array.
      int[] argb = new int[] { color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha() };
      lookupTable.lookupPixel(argb, argb);
      return new Color(argb[0], argb[1], argb[2], argb[3]);
    }
    return paint;
  }

  public void drawImage(ImageSource image, AffineTransform xform, BufferedImageOp filter) {
    // A caller-supplied filter replaces the lookup instead of being chained with it.
    if (filter == null) {
      filter = lookupOp;
    }
    super.drawImage(image, xform, filter);
  }

// internals

  private LookupTable lookupTable;
  private LookupOp lookupOp;
}
