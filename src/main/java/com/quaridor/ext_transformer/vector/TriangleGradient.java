/*
 * Paint for a triangle whose color varies between its corners. createContext maps the three
 * corners to integer device points, then for each row of the visible device area finds where that
 * row crosses the edges, giving a left and right pixel bound with a color at each. Each edge color
 * comes from mixColor, called with a ratio of distances to that edge's endpoints. Subclasses
 * supply mixColor and turn the per-row arrays into a PaintContext, and a triangle whose user-space
 * box misses the requested area gets a TransparentPaintContext instead.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

import static java.lang.Math.ceil;
import static java.lang.Math.floor;
import static java.lang.Math.max;
import static java.lang.Math.min;

/**
 * Used to fill triangles with a gradient between the colors at their corners. For each scanline, the left and right edge positions and the colors there are computed; subclasses mix the colors and build the paint context.
 */
public abstract class TriangleGradient implements Paint {
  private Point2D p1, p2, p3;
  private int c1, c2, c3;
  /**
   * Axis-aligned box around the three user-space corners, used for the quick miss test and to
   * bound the rows scanned.
   */
  private Rectangle2D bounds;

  public TriangleGradient(Point2D p1, Point2D p2, Point2D p3,
      int c1, int c2, int c3)
  {
    this.p1 = p1;
    this.p2 = p2;
    this.p3 = p3;
    this.c1 = c1;
    this.c2 = c2;
    this.c3 = c3;
    this.bounds = new Rectangle2D.Double(p1.getX(), p1.getY(), 0, 0);
    bounds.add(p2);
    bounds.add(p3);
  }

  public int getTransparency() {
    return TRANSLUCENT;
  }

  public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
      Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
  {
    if (!bounds.intersects(userBounds)) { // easy
      return new TransparentPaintContext(cm, deviceBounds, userBounds, xform, hints);
    }

    Shape s = xform.createTransformedShape(bounds);
    // Scanning is limited to device pixels inside both the transformed box and the requested area;
    // array index i stands for device row top + i.
    Rectangle visibleBounds = s.getBounds().intersection(deviceBounds);
    int top = visibleBounds.y;
    int height = visibleBounds.height;

    // Point keeps int coordinates, so each transformed corner is rounded to an integer pixel
    // position.
    Point p = new Point();
    xform.transform(p1, p);
    int x1 = p.x, y1 = p.y;
    xform.transform(p2, p);
    int x2 = p.x, y2 = p.y;
    xform.transform(p3, p);
    int x3 = p.x, y3 = p.y;

    // Rows that miss the triangle are skipped by continue and keep 0 in all four arrays, so left
    // equals right and the row is empty.
    int[] lefts = new int[height];
    int[] rights = new int[height];
    int[] lc = new int[height];
    int[] rc = new int[height];
    // One-element arrays act as out parameters for the crossing x found by intersectEdge.
    double[] x12 = new double[1];
    double[] x23 = new double[1];
    double[] x31 = new double[1];
    boolean w1, w2, w3;

    for (int y=top, i=0; i<height; i++,y++) {
      w1 = intersectEdge(x1, y1, x2, y2, y, x12);
      w2 = intersectEdge(x2, y2, x3, y3, y, x23);
      w3 = intersectEdge(x3, y3, x1, y1, y, x31);
      // chop to top or bottom edge
      if (w1 && w2 && w3) {
        if (y == y2) {
          w1 = false;
        }
        else if (y == y3) {
          w2 = false;
        }
      }

      double R=0, Q=0;
      int cr=0, cq=0;

      if (w1 && w2) {
        R=x12[0]; cr = interpolateColor(R, y, x1, y1, x2, y2, c1, c2);
        Q=x23[0]; cq = interpolateColor(Q, y, x2, y2, x3, y3, c2, c3);
      }
      else if (w1 || w2) {
        if (w3) {
          Q=x31[0]; cq = interpolateColor(Q, y, x3, y3, x1, y1, c3, c1);
          if (w1) {
            R=x12[0]; cr = interpolateColor(R, y, x1, y1, x2, y2, c1, c2);
          }
          else {
            R=x23[0]; cr = interpolateColor(R, y, x2, y2, x3, y3, c2, c3);
          }
        }
        else {
          continue; // scanline misses the triangle
        }
      }
      else {
        continue; // scanline misses the triangle
      }

      // Orders the crossings so the left one is smaller, with the right bound exclusive; example:
      // R=12.7, Q=3.2 give lefts=3, rights=13, and the colors swap with them.
      if (R <= Q) {
        lefts[i] = (int) Math.floor(R);
        rights[i] = (int) Math.floor(Q) + 1;
        lc[i] = cr;
        rc[i] = cq;
      }
      else {
        lefts[i] = (int) Math.floor(Q);
        rights[i] = (int) Math.floor(R) + 1;
        lc[i] = cq;
        rc[i] = cr;
      }
    }
    return createGradientContext(visibleBounds, lefts, rights, lc, rc);
  }

  /**
   * Returns false for horizontal edges and for rows outside the edge's y range, and gives x1 for
   * vertical edges; otherwise it solves y = m x + b for x. Example: edge (0,0)-(10,20) at y=5
   * gives m=2, b=0, x=2.5.
   */
  private static final boolean intersectEdge(int x1, int y1, int x2, int y2,
      int y, double[] x)
  {
    if (y1 == y2) {
      return false;
    }
    if (y<min(y1,y2) || y>max(y1,y2)) {
      return false;
    }
    if (x2 == x1) {
      x[0] = x1;
      return true;
    }
    double m = (y2 - y1) / ((double)(x2 - x1));
    double b = y1 - m*x1;
    x[0] = (y-b) / m;
    // Rounding outward lets a crossing just past an end column still count.
    return ceil(x[0]) >= min(x1, x2) && floor(x[0]) <= max(x1, x2);
  }

  /**
   * r is the distance to the first endpoint over the sum of both distances, so it is 0 at p1 and
   * 0.5 at the midpoint.
   */
  private int interpolateColor(double x, int y, int p1x, int p1y, int p2x, int p2y, int c1, int c2) {
    double d1 = Point2D.distance(x, y, p1x, p1y);
    double d2 = Point2D.distance(x, y, p2x, p2y);
    return mixColor(c1, c2, d1 / (d1 + d2));
  }

  protected abstract int mixColor(int c1, int c2, double r);

  /**
   * The arrays are indexed from visibleBounds.y; lefts are inclusive and rights exclusive device x
   * values, and lc and rc hold the colors at those ends.
   */
  protected abstract PaintContext createGradientContext(Rectangle visibleBounds, int[] lefts, int[] rights, int[] lc, int[] rc);
}
