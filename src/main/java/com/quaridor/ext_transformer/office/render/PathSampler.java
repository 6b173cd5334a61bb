/*
 * Samples a shape by arc length. The constructor flattens the path at the given flatness and
 * stores each vertex with the path length travelled up to it in three parallel arrays. pointAt
 * then binary-searches those lengths and interpolates linearly between neighbouring vertices.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.vector.PathWalker;

import java.awt.Shape;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class PathSampler
{
   private float[] cumulativeLengths, xs, ys;

   public PathSampler(Shape path, double flatness)
   {
      List points = new ArrayList();
      new PathWalker()
      {
         float cumulativeLength = 0f;

         public void onSegment(int segmentType, float tx, float ty, float[] srcPts)
         {
            switch (segmentType)
            {
               // A line-to adds the distance from (tx, ty) to its end point and then falls through
               // to record the vertex, as a move-to does. Jumps between subpaths add no length, so
               // the lengths repeat there.
               case PathIterator.SEG_LINETO:
                  cumulativeLength += Point2D.distance(tx, ty, srcPts[0], srcPts[1]);
               case PathIterator.SEG_MOVETO:
                  points.add(new float[]
                  {cumulativeLength, srcPts[0], srcPts[1]});
                  break;
            }
         }
      }.walk(new FlatteningPathIterator(path.getPathIterator(null), flatness));
      int size = points.size();
      cumulativeLengths = new float[size];
      xs = new float[size];
      ys = new float[size];
      for (int ii = 0; ii < size; ii++)
      {
         float[] pt = (float[]) points.get(ii);
         cumulativeLengths[ii] = pt[0];
         xs[ii] = pt[1];
         ys[ii] = pt[2];
      }
   }

   /**
    * Throws ArrayIndexOutOfBoundsException for a path with no vertices.
    */
   public float getTotalLength()
   {
      return cumulativeLengths[cumulativeLengths.length - 1];
   }

   public void pointAt(float fraction, Point2D pt)
   {
      float targetLength = fraction * getTotalLength();
      int index = Arrays.binarySearch(cumulativeLengths, targetLength);
      if (index >= 0)
      {
         // Exact match
         pt.setLocation(xs[index], ys[index]);
      }
      else
      {
         // Fractions below 0 clamp to the first vertex and above 1 to the last.
         int insertionIndex = -(index + 1);
         if (insertionIndex == 0)
         {
            pt.setLocation(xs[0], ys[0]);
         }
         else if (insertionIndex == cumulativeLengths.length)
         {
            pt.setLocation(xs[insertionIndex - 1], ys[insertionIndex - 1]);
         }
         else
         {
            int ii = insertionIndex - 1;
            // Example: lengths {0, 4, 10} and fraction 0.5 give target 5, insertion index 2 and
            // shadow (5 - 4) / (10 - 4) = 1/6 of the way from vertex 1 to vertex 2.
            float shadow = (targetLength - cumulativeLengths[ii]) /
               (cumulativeLengths[insertionIndex] - cumulativeLengths[ii]);
            pt.setLocation(xs[ii] + shadow * (xs[insertionIndex] - xs[ii]),
                           ys[ii] + shadow * (ys[insertionIndex] - ys[ii]));
         }
      }
   }
}
