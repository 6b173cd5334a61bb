/*
 * Warps path points into the area between two sampled curves. Each point's position inside the
 * bounds becomes fractions u across and v down; u samples both curves, and v blends between the
 * two samples. Example: the center of the bounds maps halfway between the midpoints of the start
 * and end curves. The two scratch points are reused on each call, so one instance must not be used
 * by two threads at once. The bounds need nonzero width and height.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.vector.PointMappingPathFilter;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

class GradientPointMapper extends PointMappingPathFilter
{
   private final double boundsX, boundsY, boundsWidth, boundsHeight;
   private final PathSampler startSampler, endSampler;
   private final Point2D startPoint = new Point2D.Double();
   private final Point2D endPoint = new Point2D.Double();

   public GradientPointMapper(PathSampler start, PathSampler end, Rectangle2D bounds)
   {
      startSampler = start;
      endSampler = end;
      boundsX = bounds.getX();
      boundsY = bounds.getY();
      boundsWidth = bounds.getWidth();
      boundsHeight = bounds.getHeight();
   }

   public void transformPoint(Point2D pt)
   {
      float x = (float) ((pt.getX() - boundsX) / boundsWidth);
      float y = (float) ((pt.getY() - boundsY) / boundsHeight);
      startSampler.pointAt(x, startPoint);
      endSampler.pointAt(x, endPoint);
      pt.setLocation(startPoint.getX() + y * (endPoint.getX() - startPoint.getX()),
                     startPoint.getY() + y * (endPoint.getY() - startPoint.getY()));
   }
}
