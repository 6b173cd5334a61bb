/*
 * Static helpers that turn a shape's numbered properties into geometry: frame bounds, text bounds,
 * decoded paths with their fill and stroke bits, and insets, plus angle and rectangle arithmetic.
 * Coordinates read from properties pass through a ScaleAdjuster built from the frame's aspect
 * ratio. OfficeShapeRenderer calls scaleRatio, createAdjuster, getBounds and getTextShapes for
 * each shape it draws.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.office.PropertyAccessor;
import com.quaridor.ext_transformer.util.ArrayUtils;
import com.quaridor.ext_transformer.vector.GeometryUtils;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public class ShapeGeometry {

  private ShapeGeometry() {
  }

  /**
   * A negative size is clamped to 0 and the origin moves by half of it, e.g. x=10, width=-4
   * becomes x=8, width=0.
   */
  public static void normalizeRect(Rectangle2D rect) {
    double width = rect.getWidth();
    double height = rect.getHeight();
    if (width < 0 || height < 0) {
      double x = rect.getX() + (width < 0 ? width / 2d : 0);
      double y = rect.getY() + (height < 0 ? height / 2d : 0);
      rect.setRect(x, y, Math.max(0, width), Math.max(0, height));
    }
  }

  /**
   * True for normalized angles in [45,135) and [225,315); e.g. 100 falls in quadrant 1 (sideways),
   * 30 in quadrant 0.
   */
  public static boolean isRotatedSideways(double angle) {
    int quadrant = (int) (normalizeAngle(angle + 45) / 90);
    return quadrant % 2 == 1;
  }

  /**
   * The result lies in [0,360), e.g. -90 gives 270.
   */
  public static double normalizeAngle(double angle) {
    double a = angle % 360;
    if (a < 0) {
      a += 360;
    }
    return a;
  }

  /**
   * Signs are dropped, so a flipped frame yields the same rectangle centered on center.
   */
  public static Rectangle2D scaledRectAt(Point2D center, Rectangle rect, double scaleX, double scaleY) {
    scaleX = Math.abs(scaleX);
    scaleY = Math.abs(scaleY);
    double w = scaleX * rect.getWidth();
    double h = scaleY * rect.getHeight();
    return new Rectangle2D.Double(center.getX() - w / 2, center.getY() - h / 2, w, h);
  }

  /**
   * A zero height gives an infinite ratio, or NaN when the width is zero too.
   */
  public static double scaleRatio(Rectangle rect, double scaleX, double scaleY) {
    scaleX = Math.abs(scaleX);
    scaleY = Math.abs(scaleY);
    double w = scaleX * rect.getWidth();
    double h = scaleY * rect.getHeight();
    return w / h;
  }

  public static ScaleAdjuster createAdjuster(PropertyAccessor props, double scaleRatio) {
    return ScaleAdjuster.forScale(props.getInt(339), props.getInt(340), scaleRatio);
  }

  /**
   * Properties 320 to 323 hold left, top, right and bottom; width and height never drop below 1.
   */
  public static Rectangle2D getBounds(PropertyAccessor props, ScaleAdjuster adjuster) {
    double x = adjuster.adjust(props.getDouble(320), true);
    double y = adjuster.adjust(props.getDouble(321), false);
    double x2 = adjuster.adjust(props.getDouble(322), true);
    double y2 = adjuster.adjust(props.getDouble(323), false);
    return new Rectangle2D.Double(x, y, Math.max(1, x2 - x), Math.max(1, y2 - y));
  }

  /**
   * Each candidate rectangle takes four values; with 3 or 6 candidates, property 327 is placed
   * within the range from property 1000 and the result is interpolated, e.g. range 0..100 and
   * value 25 give mid 50 and t=0.5 between the first two. A sideways rotation with an even count
   * switches to the second half of the candidates.
   */
  public static Rectangle2D getTextBounds(PropertyAccessor props, ScaleAdjuster adjuster) {
    Object value = props.valueAt(343);
    if (value == null) {
      return getBounds(props, adjuster);
    }

    int rotation = getRotation(props);
    double[] points = getTextPoints(props, adjuster, value);
    int pointCount = points.length / 4;
    boolean hflip = pointCount % 2 == 0 && (rotation == 90 || rotation == 270);

    switch (pointCount) {
      case 1:
      case 2:
        return rectFromPoints(points, hflip ? 4 : 0);
      case 6:
        // fall through
      case 3: {
        int[] scaling = (int[]) props.valueAt(1000);
        float min = scaling[0];
        float max = scaling[1];
        float mid = (min + max) / 2;
        float tx = props.getInt(327);
        if (tx < mid) {
          Rectangle2D left = rectFromPoints(points, hflip ? 12 : 0);
          Rectangle2D right = rectFromPoints(points, hflip ? 16 : 4);
          float t = (tx - min) / (mid - min);
          return GeometryUtils.lerpRectangle(left, right, t);
        } else {
          Rectangle2D left = rectFromPoints(points, hflip ? 16 : 4);
          Rectangle2D right = rectFromPoints(points, hflip ? 20 : 8);
          float t = (tx - mid) / (max - mid);
          return GeometryUtils.lerpRectangle(left, right, t);
        }
      }
      default:
        throw new IllegalStateException("Unknown text rect count " + pointCount);
    }
  }

  /**
   * Property 137 counts quarter turns, with one added when property 136 is 1 or 4; e.g. 3 with
   * 136=1 gives 0.
   */
  public static int getRotation(PropertyAccessor props) {
    int angle = props.getInt(137);
    switch (props.getInt(136)) {
      case 1:
      case 4:
        angle++;
        break;
    }
    return (angle % 4) * 90;
  }

  /**
   * Reads x1, y1, x2 and y2 starting at index i.
   */
  private static Rectangle2D rectFromPoints(double points[], int i) {
    return new Rectangle2D.Double(points[i], points[i + 1], points[i + 2] - points[i],
        points[i + 3] - points[i + 1]);
  }

  public static void applyInsets(PropertyAccessor props, Rectangle2D rect) {
    applyInsetsScaled(props, rect, 1);
  }

  /**
   * With property 508 set, half the line width from property 459 is added to each inset; e.g.
   * width 2 and left inset 5 move x right by 6.
   */
  private static void applyInsetsScaled(PropertyAccessor props, Rectangle2D rect, int scale) {
    double borderInset = 0;
    if (props.getBoolean(508)) {
      borderInset = props.getPoints(459) / 2d;
    }
    double left = borderInset + props.getPoints(129);
    double top = borderInset + props.getPoints(130);
    double right = borderInset + props.getPoints(131);
    double bottom = borderInset + props.getPoints(132);

    rect.setRect(rect.getX() + scale * left, rect.getY() + scale * top, rect.getWidth() - scale * (left + right), rect.getHeight() - scale * (top + bottom));
  }

  private static double[] getTextPoints(PropertyAccessor props, ScaleAdjuster adjuster, Object value) {
    int[] types = ArrayUtils.toIntArray(value);
    return FormulaEvaluator.evaluateAll(types, (short[]) props.valueAt(342), props, adjuster);
  }

  /**
   * Path data comes from property 325 and commands from property 326; fill and stroke are handed
   * to the decoder and then adjusted here.
   */
  public static List getTextShapes(PropertyAccessor props, ScaleAdjuster adjuster, int type, BitSet fill, BitSet stroke) {
    Object value = props.valueAt(325);
    if (value == null) {
      return Collections.EMPTY_LIST;
    }

    List shapes = PathDecoder.decodePaths(getTextPoints(props, adjuster, value), (short[]) props.valueAt(326), fill, stroke);
    // Type 19 reverses the paths, then fills only the first and strokes only the second.
    if (type == 19) {
      Collections.reverse(shapes);
      fill.set(0);
      fill.clear(1);
      stroke.set(1);
      stroke.clear(0);
    }

    // Property 241 forces both fill and stroke on for the first path.
    if (props.getBoolean(241)) {
      fill.set(0);
      stroke.set(0);
    }

    if (!props.getBoolean(443)) {
      // A bit set xored with itself loses every bit, so without property 443 no path is filled.
      fill.xor(fill);
    }

    if (!props.getBoolean(508)) {
      // Likewise, without property 508 no path is stroked.
      stroke.xor(stroke);
    }
    return shapes;
  }
}
