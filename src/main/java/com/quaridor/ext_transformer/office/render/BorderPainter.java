/*
 * Draws a placeholder: a red cross from corner to corner and a light gray frame around the bounds.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.vector.GraphicsTarget;
import com.quaridor.ext_transformer.vector.Renderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class BorderPainter implements Renderer
{
   /**
    * The painter keeps no state, so one instance is shared; createPaintPipeline recognises it by
    * its type.
    */
   private static final Renderer instance = new BorderPainter();

   public static Renderer getInstance()
   {
      return instance;
   }

   private BorderPainter() {}
   
   public void renderTo(GraphicsTarget g, Rectangle2D bounds)
   {
      double x1 = bounds.getMinX();
      double y1 = bounds.getMinY();
      double x2 = bounds.getMaxX();
      double y2 = bounds.getMaxY();
      BasicStroke bs = new BasicStroke();
      g.drawShape(new Line2D.Double(x1, y1, x2, y2), null, Color.red, bs);
      g.drawShape(new Line2D.Double(x1, y2, x2, y1), null, Color.red, bs);
      g.drawShape(bounds, null, Color.lightGray, bs);
   }
}
