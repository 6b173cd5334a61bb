/*
 * Bends a block of text onto guide curves taken from a single outline. An odd number of subpaths
 * gives one curve per text piece, along which each glyph is placed and rotated individually. An
 * even number gives consecutive pairs of curves, and GradientPointMapper maps each piece's
 * combined outline between its pair as a whole. One uniform text scale, fixed by the tightest
 * piece, is shared by all pieces.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.office.PropertyAccessor;
import com.quaridor.ext_transformer.office.layout.FontNameResolver;
import com.quaridor.ext_transformer.util.ArrayUtils;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.vector.GeometryUtils;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class TextPathWarp
{
  private TextPathWarp()
  {
  }


  public static Shape warpText(PropertyAccessor properties,
                               double scale,
                               List paths,
                               FontNameResolver resolver)
  {
    // Exactly one outline is accepted; its subpath count sets the number of text pieces, and
    // TextBlock must split the text into exactly that many.
    Assert.assertEquals(1, paths.size());
    Shape textOutline = (Shape)paths.get(0);

    List subpaths = GeometryUtils.splitSubpaths(textOutline);
    boolean odd = (subpaths.size() & 1) != 0;
    int pieceCount = odd ?
        subpaths.size() : subpaths.size() / 2;

    FontRenderContext frc = new FontRenderContext(
      new AffineTransform(), true, false);
    
    TextBlock text = new TextBlock(properties, frc, resolver);
    int lineCount = text.getLineCount();
    Shape[][][] pieces = text.splitShapes(pieceCount);

    Assert.assertEquals(pieceCount, pieces.length);

    Shape[] outlines = new Shape[pieceCount];
    for (int i = 0; i < pieceCount; i++) {
      List allGlyphs = ArrayUtils.flatten(pieces[i]);
      outlines[i] = GeometryUtils.combineShapes(
        allGlyphs, 1, false);
    }


    PathSampler[] paths2 = new PathSampler[subpaths.size()];
    for (int i = 0; i < paths2.length; i++) {
      Shape shape = (Shape)subpaths.get(i);
      if (odd) {
        // In the odd case, curves are compressed vertically by 1 / scale here, and the final
        // result is stretched back by scale.
        shape = AffineTransform.getScaleInstance(1, 1.0 / scale).
          createTransformedShape(shape);
      }
      paths2[i] = new PathSampler(shape, 10);
    }

    // The smallest ratio of curve length to piece width wins: lengths 300 and 200 over widths of
    // 100 give 3 and 2, so textScale is 2.
    double textScale = Double.MAX_VALUE;
    for (int i = 0; i < outlines.length; i++) {
      textScale = Math.min(textScale, segmentLength(paths2, i) /
        outlines[i].getBounds2D().getWidth());
    }

    List warped = new ArrayList();
    for (int piece = 0; piece < pieceCount; piece++) {
      // Prepare mapping matrix for this piece of the text.
      Shape glyphs = outlines[piece];
      Rectangle2D gbounds = glyphs.getBounds2D();
      double gw = gbounds.getWidth();
      double gh = gbounds.getHeight();
      // xAdj stretches each piece to fill its own curve: the first piece above gets 300 / (100 *
      // 2) = 1.5, and gw * (xAdj - 1) = 50 is passed as extra width.
      double xAdj = segmentLength(paths2, piece) / (gw * textScale);
      double yAdj = 1;
      // lineCount / pieceCount is 1 when there are between pieceCount and 2 * pieceCount - 1
      // lines. In that case, pieces from index lineCount % pieceCount on take the previous piece's
      // height: with 3 lines in 2 pieces, piece 1 matches piece 0.
      if (piece > 0 && pieceCount > 1 && lineCount / pieceCount == 1) {
        if (piece >= lineCount % pieceCount) {
          yAdj = outlines[piece - 1].getBounds2D().getHeight() / gh;
        }
      }

      gbounds = GeometryUtils.expandRectangle(gbounds,
        gw * (xAdj - 1), gh * (yAdj - 1));

      if (odd) {
        PathSampler curve = paths2[piece];

        Point2D normal, start, end;
        normal = new Point2D.Double();
        start = new Point2D.Double();
        end = new Point2D.Double();

        Shape[][] lines = pieces[piece];
        for (int line = 0; line < lines.length; line++) {
          Shape[] glyphs2 = lines[line];
          Rectangle2D bounds = GeometryUtils.unionBounds(Arrays.asList(glyphs2));
          for (int i = 0; i < glyphs2.length; i++) {
            Shape glyph = glyphs2[i];
            Rectangle2D glyphBounds = glyph.getBounds2D();

            // The glyph's left, right and centre x become fractions of the adjusted piece width,
            // the parameter passed to pointAt.
            float minx = (float)((glyphBounds.getMinX() -
              gbounds.getX()) / gbounds.getWidth());
            curve.pointAt(minx, start);

            float maxx = (float)((glyphBounds.getMaxX() -
              gbounds.getX()) / gbounds.getWidth());
            curve.pointAt(maxx, end);

            // Stores the chord from the left sample to the right one swapped, as (dy, dx), so
            // atan2(x, y) below yields the chord's angle.
            normal.setLocation(end.getY() - start.getY(),
              end.getX() - start.getX());

            float centerx = (float)((glyphBounds.getCenterX() -
              gbounds.getX()) / gbounds.getWidth());
            curve.pointAt(centerx, start);

            double len = Math.sqrt(normal.getX() * normal.getX() +
              normal.getY() * normal.getY());

            // Offset of the piece's centre from this line's centre, applied at textScale along the
            // normal.
            double yAdjust = gbounds.getCenterY() - bounds.getCenterY();

            // AffineTransform applies the last call first: the glyph is moved so its centre x and
            // its line's centre y sit at the origin, then scaled, rotated to the chord, and placed
            // at the curve point for its centre.
            AffineTransform line2render = new AffineTransform();
            line2render.translate(start.getX() + normal.getX() /
              len * textScale * yAdjust, start.getY() -
              normal.getY() / len * textScale * yAdjust);
            line2render.rotate(Math.atan2(normal.getX(), normal.getY()));
            line2render.scale(textScale, textScale);
            line2render.translate(-glyphBounds.getCenterX(), -bounds.getCenterY());

            warped.add(line2render.createTransformedShape(glyph));
          }
        }
      } else {
        // Even case: piece i is mapped between curves 2i and 2i + 1.
        Shape piece2 = GeometryUtils.smoothQuadCurves(outlines[piece]);
        GradientPointMapper mapper = new GradientPointMapper(
          paths2[piece * 2],
          paths2[piece * 2 + 1], gbounds);
        warped.add(mapper.buildPath(piece2));
      }
    }

    // A single warped shape is returned as is; several are combined into one.
    Shape warpedOutline = warped.size() == 1 ? (Shape)warped.get(0) :
      GeometryUtils.combineShapes(warped, 1, false);

    if (odd) {
      warpedOutline = AffineTransform.getScaleInstance(1, scale).
        createTransformedShape(warpedOutline);
    }

    return warpedOutline;
  }


  /**
   * Follows the same pairing as warpText: with an odd curve count, a piece's length is that of its
   * own curve; otherwise it is the sum of its two curves.
   */
  private static final double segmentLength(PathSampler[] curves,
                                            int segment)
  {
    if ((curves.length & 1) != 0) {
      return curves[segment].getTotalLength();
    } else {
      int top = segment * 2;
      return curves[top].getTotalLength() +
        curves[top + 1].getTotalLength();
    }
  }
}
