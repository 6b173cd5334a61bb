/*
 * Lays out several text runs, each in its own font, as one sequence of glyphs. Each run becomes a
 * GlyphVector, and runStarts holds running glyph totals so a global glyph index can be mapped to a
 * run and an index within it. Every per-glyph method does that mapping and then delegates to the
 * run's GlyphVector.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.vector.GeometryUtils;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class GlyphLayout
{
  private GlyphVector[] glyphVectors;
  /**
   * runStarts[i] is the first global glyph index of run i, and the last entry is the total; runs
   * of 3 and 5 glyphs give {0, 3, 8}.
   */
  private int[] runStarts;

  public GlyphLayout(List runs, List fonts, FontRenderContext frc)
  {
    // runs and fonts are parallel lists; run i is shaped with font i.
    Assert.assertEquals(runs.size(), fonts.size());
    int count = runs.size();
    glyphVectors = new GlyphVector[count];
    runStarts = new int[count + 1];
    for (int i = 0; i< count; i++) {
      Font font = (Font)fonts.get(i);
      String run = (String)runs.get(i);
      glyphVectors[i] = font.createGlyphVector(frc, run);
      int total = glyphVectors[i].getNumGlyphs();
      runStarts[i + 1] = runStarts[i] + total;
    }
  }

  /**
   * Linear search for the first start above glyph: with {0, 3, 8}, glyph 4 maps to run 1 at local
   * index 4 - 3 = 1. An index at or past the total returns -1, which is not a valid run.
   */
  private int runIndexFor(int glyph)
  {
    for (int i = 1; i < runStarts.length; i++) {
      if (glyph < runStarts[i]) {
        return i - 1;
      }
    }
    return -1;
  }


  public int getGlyphCount()
  {
    return runStarts[runStarts.length - 1];
  }


  /**
   * store may be null, in which case it is allocated; otherwise it must hold 2 * count values as
   * x, y pairs. Positions come from each run's own GlyphVector, with no offset added for earlier
   * runs.
   */
  public float[] getGlyphPositions2(int start,
                                    int count,
                                    float[] store)
  {
    if (store == null) {
      store = new float[count * 2];
    }

    float[] temp = new float[2];
    for (int i = 0; i < count; i++) {
      int run = runIndexFor(start + i);
      glyphVectors[run].getGlyphPositions(
        start + i - runStarts[run], 1, temp);
      store[i * 2] = temp[0];
      store[i * 2 + 1] = temp[1];
    }
    return store;
  }


  public Shape getGlyphBounds(int glyph)
  {
    int run = runIndexFor(glyph);
    return glyphVectors[run].getGlyphVisualBounds(
      glyph - runStarts[run]);
  }


  public void setGlyphPosition2(int glyph, Point2D position)
  {
    int run = runIndexFor(glyph);
    glyphVectors[run].setGlyphPosition(
      glyph - runStarts[run], position);
  }


  public void setGlyphTransform2(int glyph, AffineTransform transform)
  {
    int run = runIndexFor(glyph);
    glyphVectors[run].setGlyphTransform(
      glyph - runStarts[run], transform);
  }


  public Shape getGlyphOutline2(int glyph)
  {
    int run = runIndexFor(glyph);

    // Compute offset for drawing.
    float offset = 0.0f;
    // Runs sit side by side, so a glyph is shifted right by the summed logical widths of all
    // earlier runs.
    for (int i = 0; i < run; i++) {
      offset += glyphVectors[i].getLogicalBounds().getWidth();
    }
    
    Shape shape  = glyphVectors[run].getGlyphOutline(
      glyph - runStarts[run]);

    if (offset != 0.0f) {
      shape = AffineTransform.getTranslateInstance(offset, 0).
        createTransformedShape(shape);
    }

    return shape;
  }


  public Rectangle2D getVisualBounds2()
  {
    // Requires at least one run. Visual bounds are united without the per-run offset used for
    // logical bounds.
    Rectangle2D rect = glyphVectors[0].getVisualBounds();
    for (int i = 1; i < glyphVectors.length; i++) {
      Rectangle2D.union(rect,
        glyphVectors[i].getVisualBounds(), rect);
    }
    return rect;
  }


  public Rectangle2D getLogicalBounds2()
  {
    float offset = 0.0f;
    List bounds = new ArrayList();
    for (int i = 0; i < glyphVectors.length; i++) {
      Rectangle2D rect = glyphVectors[i].getLogicalBounds();
      // Each run's logical box is shifted by the widths before it: widths 10 and 20 place the
      // second box 10 units right, for a combined width of 30 when the first starts at 0.
      rect.setRect(rect.getX() + offset, rect.getY(),
        rect.getWidth(), rect.getHeight());
      bounds.add(rect);
      offset += rect.getWidth();
    }
    return GeometryUtils.unionBounds(bounds);
  }


  public double getMaxHeight()
  {
    double height = 0;
    // Zero when there are no runs; otherwise the tallest run's visual height.
    for (int i = 0; i < glyphVectors.length; i++) {
      height = Math.max(height,
        glyphVectors[i].getVisualBounds().getHeight());
    }
    return height;
  }
}
