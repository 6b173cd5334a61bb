/*
 * Merges a list of shapes into one outline and draws its shadow. Two bit sets decide per index
 * whether a shape is filled, stroked, both or skipped. The transformed results are combined into
 * one shape, and the shadow type then chooses how that shape is drawn. Types 1 and 5 draw an extra
 * copy in the shadow color before the main copy. Type 2 applies a perspective matrix. Types 3 and
 * 4 draw nothing. Every other type draws the offset copy in the color from 513, with the alpha
 * from 516.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.office.PropertyAccessor;
import com.quaridor.ext_transformer.vector.AffineMatrix;
import com.quaridor.ext_transformer.vector.GeometryUtils;
import com.quaridor.ext_transformer.vector.GraphicsTarget;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class ShapeDrawer
{
   private ShapeDrawer() {}

   private static Color withAlpha(Color c, float alpha)
   {
      return (c.getAlpha() == alpha)
              ? c
              : new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) (alpha * 255));
   }

   public static void drawShape(GraphicsTarget target, PropertyAccessor props,
                                List shapes, BitSet fill, BitSet stroke,
                                AffineTransform xform)
   {
      Stroke bwStroke = StrokeFactory.createStroke(props);
      float width = (float) props.getPoints(459);
      // Widths above 8 or a non-BasicStroke stroke count as complex.
      boolean isComplex = width > 8 || !(bwStroke instanceof BasicStroke);
      List finalShapes = new ArrayList();
      for (int ii = 0; ii < shapes.size(); ii++)
      {
         Shape s = xform.createTransformedShape((Shape) shapes.get(ii));
         if (stroke.get(ii))
         {
            if (fill.get(ii))
            {
               if (isComplex)
               {
                  // Wide or non-basic strokes: combine the shape with its outline
                  Stroke complexStroke = StrokeFactory.basicStroke(props, width, true);
                  Area a = new Area(s);
                  a.add(new Area(complexStroke.createStrokedShape(s)));
                  finalShapes.add(a);
               }
               else
               {
                  finalShapes.add(s);
               }
            }
            else
            {
               // A shape that is stroked but not filled contributes only its stroke outline.
               finalShapes.add(bwStroke.createStrokedShape(s));
            }
         }
         else if (fill.get(ii))
         {
            finalShapes.add(s);
         }
      }
      Shape shape = GeometryUtils.combineShapes(finalShapes, 1, false);

      int shadowType = props.getInt(512);
      float alpha = props.getFloat(516);
      Color fillColor = withAlpha(props.getColor(513), alpha);
      double offsetX = props.getPoints(517), offsetY = props.getPoints(518);
      AffineTransform tx2d = new AffineTransform();
      tx2d.translate(offsetX, offsetY);
      switch (shadowType)
      {
         case 1:
         case 5:
         {
            double dx = props.getPoints(519);
            double dy = props.getPoints(520);
            // With both extra offsets zero, the extra copy goes to the negated main offset, on the
            // opposite side.
            if (dx == 0 && dy == 0)
            {
               dx = -offsetX;
               dy = -offsetY;
            }

            Color shadowColor;
            // Full alpha uses the second color from 514. Otherwise the shadow color is the first
            // color at half the alpha; for example, 0.6 becomes 0.3, which is alpha 76.
            if (alpha == 1)
            {
               shadowColor = withAlpha(props.getColor(514), alpha);
            }
            else
            {
               shadowColor = withAlpha(fillColor, alpha / 2);
            }

            // Save and restore bracket the transform change. The case then breaks, so the offset
            // copy below is still drawn.
            target.save();
            target.setTransform(AffineTransform.getTranslateInstance(dx, dy));
            target.drawShape(shape, shadowColor, null, null);
            target.restore();
            break;
         }
         case 2:
         {
            AffineMatrix tx3d = new AffineMatrix();
            tx3d.translate(offsetX, offsetY);
            Rectangle2D bounds = shape.getBounds2D();
            // The anchor sits at the bounds center, moved by fractions of the width and height, so
            // scale, shear and perspective happen around it.
            double ax = bounds.getCenterX() + props.getDouble(528) * bounds.getWidth();
            double ay = bounds.getCenterY() + props.getDouble(529) * bounds.getHeight();
            tx3d.translate(ax, ay);
            tx3d.scale(props.getDouble(521), props.getDouble(524));
            tx3d.shear(props.getDouble(522), props.getDouble(523));
            int kx = props.getInt(525), ky = props.getInt(526);
            double dist = props.getInt(527) * 42.1875;
            if (kx != 0 || ky != 0)
            {
               tx3d.perspective(kx / dist, ky / dist);
            }
            tx3d.translate(-ax, -ay);
            shape = tx3d.transformShape(shape);
            // The offset is already inside tx3d, so the final draw uses an identity translation.
            tx2d.setToIdentity();
            break;
         }
         case 3:
         case 4:
            return;
      }
      target.save();
      target.setTransform(tx2d);
      target.drawShape(shape, fillColor, null, null);
      target.restore();
   }
}
