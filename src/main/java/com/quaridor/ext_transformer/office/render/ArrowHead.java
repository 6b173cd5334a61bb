/*
 * Builds line-end heads as filled outlines. Each of the five fixed outlines has its tip at the
 * origin, points along +x and fits a 6-unit frame. joinLines translates, rotates and scales that
 * outline from the width and length codes and the stroke width. scaleValue reports a per-type
 * length for the line end.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.vector.GeometryUtils;
import com.quaridor.ext_transformer.vector.LineJoinShaper;

import java.awt.BasicStroke;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class ArrowHead implements LineJoinShaper
{
   private final int type, width, length;

   /**
    * The tip is at (0,0) and the tail at x = -6, so one scale of size/6 fits every outline.
    */
   private static final Shape TRIANGLE = new Polygon(new int[] {-6, 0, -6},
                                                     new int[] {-3, 0, 3}, 3);
   private static final Shape OPEN_ARROW = GeometryUtils.polylineFromInts
      (new int[] {-6, 0, -6}, new int[] {-3, 0, 3}, 3);
   private static final Shape STEALTH = new Polygon(new int[] {-6, 0, -6, -4},
                                                    new int[] {-3, 0, 3, 0}, 4);
   private static final Shape DIAMOND = new Polygon(new int[] {0, 3, 0, -3},
                                                    new int[] {-3, 0, 3, 0}, 4);
   private static final Shape OVAL = new Ellipse2D.Double(-3, -3, 6, 6);

   private static final float MIN_WIDTH = 16;

   /**
    * Code 0 means no head, so callers must accept a null shaper.
    */
   public static LineJoinShaper create(int type, int width, int length)
   {
      if (type == 0x00)
      {
         return null;
      }
      return new ArrowHead(type, width, length);
   }

   private ArrowHead(int type, int width, int length)
   {
      this.type = type;
      this.width = width;
      this.length = length;
   }

   public Shape joinLines(Line2D first, Line2D second,
                          float strokeWidth)
   {
      AffineTransform xform = new AffineTransform();
      // The open arrow is anchored at the end of the second line and the other types at the end of
      // the first; the direction always comes from the second line.
      Line2D line = (type == 0x05) ? second : first;
      Point2D jt = line.getP2();
      xform.translate(jt.getX(), jt.getY());
      double angle1 = GeometryUtils.angleBetweenPoints(second.getP1(), second.getP2());
      xform.rotate(-angle1);
      // Example: stroke width 4 with code 1 on both axes gives getSize max(16, 4) * 3 = 48, a
      // scale of 8, so the triangle spans 48 units along the line.
      xform.scale(getWidth(strokeWidth) / 6, getHeight(strokeWidth) / 6);
      Shape shape = xform.createTransformedShape(getOutline(type));
      // The open arrow is a polyline with no interior, so stroking it with round caps turns it
      // into a fillable outline.
      if (type == 0x05)
      {
         float lineWidth = strokeWidth;
         Stroke stroke = new BasicStroke(lineWidth, BasicStroke.CAP_ROUND,
                                         BasicStroke.JOIN_MITER);
         shape = stroke.createStrokedShape(shape);
      }
      return shape;
   }

   /**
    * Example for stroke width 4 with code 1 on both axes: the triangle gives 48 - 4 = 44, stealth
    * and open give 4 * 48 / 48 = 4, and diamond, oval and unknown codes give 0.
    */
   public float scaleValue(float lineWidth)
   {
      switch (type)
      {
         case 0x01: // Triangle
            return getWidth(lineWidth) - lineWidth;
         case 0x02: // Stealth
         case 0x05: // Open arrow
            return lineWidth * getWidth(lineWidth) / getHeight(lineWidth);
         // Unscaled arrow types
         case 0x03: // Diamond
         case 0x04: // Oval
      }
      return 0;
   }

   private float getHeight(float lineWidth)
   {
      return getSize(length, lineWidth);
   }

   private float getWidth(float lineWidth)
   {
      return getSize(width, lineWidth);
   }

   /**
    * Code 0 scales by 2, code 2 by 5 and any other code by 3, applied to the stroke width but
    * never to less than MIN_WIDTH.
    */
   private static float getSize(int dimension, float lineWidth)
   {
      float scaleFactor = 3;
      switch (dimension)
      {
         case 0x00: // Small
            scaleFactor = 2;
            break;
         case 0x02: // Large
            scaleFactor = 5;
            break;
      }
      return Math.max(MIN_WIDTH, lineWidth) * scaleFactor;
   }

   /**
    * Codes outside 1 to 5 give null.
    */
   private static Shape getOutline(int type)
   {
      switch (type)
      {
         case 0x01: // Triangle
            return TRIANGLE;
         case 0x02: // Stealth
            return STEALTH;
         case 0x03: // Diamond
            return DIAMOND;
         case 0x04: // Oval
            return OVAL;
         case 0x05: // Open
            return OPEN_ARROW;
      }
      return null;
   }
}
