package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.util.Platform;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class GeometryUtils {
    private GeometryUtils() {
        // empty
    }

    public static Shape subtractStrokeOutline(Shape shape, Stroke stroke) {
        Area area = new Area(shape);
        // Removing the stroke outline leaves the interior inset by half the stroke width.
        area.subtract(new Area(stroke.createStrokedShape(shape)));
        return area;
    }

    public static RenderingHints toRenderingHints(GraphicsTarget target) {
        RenderingHints hints = new RenderingHints(null);
        RenderingHints.Key[] keys = target.getRenderingHintKeys();
        for (int i = 0; i < keys.length; i++)
            hints.put(keys[i], target.getRenderingHint(keys[i]));
        return hints;
    }

    public static float getStrokeWidth(Stroke stroke) {
        if (stroke instanceof BasicStroke)
            return ((BasicStroke)stroke).getLineWidth();
        else if (stroke instanceof StrokeFactory)
            return ((StrokeFactory)stroke).getWidth();
        else
            return 0;
    }

    public static boolean isResizableStroke(Stroke stroke) {
        return (stroke instanceof BasicStroke || stroke instanceof StrokeFactory);
    }

    public static Stroke scaleStrokeToDevice(GraphicsTarget target,
      Stroke stroke, int minDeviceWidth) {
        if (minDeviceWidth <= 0 || stroke == null ||
          !isResizableStroke(stroke))
            return stroke;
        // Calculate an estimate of scale relative to the device
        AffineTransform tx = target.getFontRenderContext().getTransform();
        // Taking the smaller axis scale means a stroke reaches the minimum width in both
        // directions.
        float scale = (float)Math.min(Math.abs(tx.getScaleX()),
          Math.abs(tx.getScaleY()));
        float deviceWidth = scale * getStrokeWidth(stroke);
        if (!(minDeviceWidth > deviceWidth))
            return stroke;
        // With device scale 0.5, width 1 and minimum 2, the device width is 0.5, so the new width
        // is 2/0.5 = 4. Strokes already at least the minimum are returned unchanged.
        float newWidth = (float)minDeviceWidth / scale;
        return resizeStroke(stroke, newWidth);
    }

    public static Stroke resizeStroke(Stroke stroke, float width) {
        if (stroke instanceof BasicStroke) {
            BasicStroke in = (BasicStroke)stroke;
            if (in.getLineWidth() == width)
                return in;
            // Dashes, miter limit and dash phase scale with the width: going from 1 to 3 turns
            // dashes {4,2} into {12,6} and a miter limit of 10 into 30.
            float factor = width / in.getLineWidth();
            float[] dash = in.getDashArray();
            if (dash != null) {
                for (int i = 0; i < dash.length; i++)
                    dash[i] *= factor;
            }
            return new BasicStroke(width, in.getEndCap(), in.getLineJoin(),
              in.getMiterLimit() * factor, dash, in.getDashPhase() * factor);
        } else if (stroke instanceof StrokeFactory) {
            return ((StrokeFactory)stroke).createStroke(width);
        } else {
            throw new IllegalArgumentException("Stroke is not resizable");
        }
    }

    /**
     * Flattens the specified shape to a polyline, and returns an array of the
     * points.
     *
     * @param shape the shape to flatten
     * @param flatness the maximum deviation from a straight line
     *
     * @return the endpoint of each line segment
     */
    public static Point2D[] flattenToPoints(Shape shape, double flatness) {
        final List points = new ArrayList();
        PathWalker walker = new PathWalker() {
            public void onSegment(int type, float ex, float ey, float[]args) {
                points.add(new Point2D.Float(args[0], args[1]));
            }
        };
        walker.walk(new FlatteningPathIterator(shape.getPathIterator(null),
          flatness));
        return (Point2D[])points.toArray(new Point2D[points.size()]);
    }

    /**
     * Expands the bounds of the specified rectangle by the given amount in the
     * x and y directions. The rectangle is centered after expansion.
     *
     * @param rect the rectangle to expand
     * @param x the horizontal expansion amount
     * @param y the vertical expansion amount
     */
    public static Rectangle2D expandRectangle(Rectangle2D rect,
      double x, double y) {
        // The total growth is split evenly: (0,0,10,10) with x=4 becomes (-2,0,14,10) when y=0.
        return new Rectangle2D.Double(
          rect.getX() - x / 2,
          rect.getY() - y / 2,
          rect.getWidth() + x,
          rect.getHeight() + y);
    }

    /**
     * Returns the total range of bounds of the specified <code>Shape</code>
     * instances.
     *
     * @param shapes a collection of <code>Shape</code> instances
     * @return a rectangle encompassing all the bounds
     */
    public static Rectangle2D unionBounds(Collection shapes) {
        Iterator it = shapes.iterator();
        // An empty collection throws NoSuchElementException. Later bounds are unioned into the
        // first shape's bounds rectangle.
        Rectangle2D result = ((Shape)it.next()).getBounds2D();
        while (it.hasNext()) {
            Rectangle2D.union(((Shape)it.next()).getBounds2D(), result, result);
        }
        return result;
    }

    /**
     * Returns an arc spanning from one point to another.
     *
     * @param arcType the type of arc (Arc2D.OPEN. etc.)
     * @param bounds the rectangle bounding the underlying oval
     * @param start the starting point
     * @param end the ending point
     * @param reverse true to produce an arc with a negative extent
     */
    public static Arc2D createArc(int arcType, Rectangle bounds,
      Point start, Point end, boolean reverse) {
        Point center = new Point(bounds.x + bounds.width / 2,
          bounds.y + bounds.height / 2);
        double startAngle = Math.toDegrees(angleBetweenPoints(center, start));
        double extent = Math.toDegrees(angleBetweenPoints(center, end)) -
          startAngle;
        // The extent is kept in (-360, 0] when reversed and in [0, 360) otherwise. From 0 to 270
        // degrees reversed gives -90. The center uses integer division, so a width of 5 adds 2.
        if (reverse && extent > 0.0)
            extent -= 360.0;
        if (!reverse && extent < 0.0)
            extent += 360.0;
        return new Arc2D.Float(bounds, (float)startAngle, (float)extent,
          arcType);
    }

    /**
     * Scales each element of <code>in</code> by <code>factor</code>. If
     * <code>offset</code> is true, then 1 is subtracted from each even
     * element and added to each odd element before it is scaled.
     *
     * @param in the <code>float</code> array to scale
     * @param out the output array, or <code>null</code> to allocate a new one
     * @param factor the scale factor
     * @param offset true to perform the offset
     *
     * @return the value of <code>out</code> or a new array if it was null
     */
    public static float[] offsetAndScale(float[] in, float[] out,
      float factor, boolean offset) {
        if (in == null)
            return null;
        else if (out == null)
            out = new float[in.length];
        for (int i = 0; i < in.length; i++) {
            float value = in[i];
            // Even indices drop by 1 and odd indices rise by 1 before scaling: {2,3} with factor
            // 0.5 gives {0.5,2}. A null in returns null whatever out is. out may be in itself, and
            // must be at least in.length long.
            if (offset)
                value += (i % 2 == 0 ? -1 : 1);
            out[i] = value * factor;
        }
        return out;
    }

    /**
     * Converts an array of <code>int</code> into an array of <code>float</code>.
     * If <code>offset</code> is true, then 1 is subtracted from each even
     * element and added to each odd element before it is scaled.
     *
     * @param in the <code>int</code> array to scale
     * @param factor the scale factor
     * @param offset true to perform the offset
     *
     * @return a new <code>float</code> array
     */
    public static float[] intsToScaledFloats(int[] in, float factor,
      boolean offset) {
        float[] out = new float[in.length];
        for (int i = 0; i < in.length; i++)
            out[i] = (float)in[i];
        // Scales in place, so no second array is allocated.
        return offsetAndScale(out, out, factor, offset);
    }

    public static void flipAroundBounds(AffineTransform atx,
      Rectangle2D bounds, boolean h, boolean v) {
        if (!h && !v)
            return;
        // x maps to (w + 2*x0) - x, which mirrors the bounds onto themselves. With x0=10, w=20,
        // x=10 goes to 30 and 30 to 10. The flip is appended to atx, so it acts on coordinates
        // before the existing transform.
        double tx = (h ? bounds.getWidth() + 2 * bounds.getX() : 0);
        double ty = (v ? bounds.getHeight() + 2 * bounds.getY() : 0);
        atx.translate(tx, ty);
        atx.scale (h ? -1 : 1, v ? -1 : 1);
    }

    /**
     * Calculates an intermediate rectangle based on linear interpolation
     * between the corresponding elements of the starting and ending
     * rectangles.
     *
     * @param start starting rectangle
     * @param end ending rectangle
     * @param ratio position from 0.0 to 1.0 in interpolation range
     * @return the interpolated rectangle
     *
     * @see #lerpColor(Color, Color, double) lerpColor
     */
    public static Rectangle2D lerpRectangle(Rectangle2D start,
      Rectangle2D end, double ratio) {
        return new Rectangle2D.Double(
          start.getX() + ratio *
            (end.getX() - start.getX()),
          start.getY() + ratio *
            (end.getY() - start.getY()),
          start.getWidth() + ratio *
            (end.getWidth() - start.getWidth()),
          start.getHeight() + ratio *
            (end.getHeight() - start.getHeight()));
    }

    /**
     * Rotates a rectangle around its center by 90 degrees.
     *
     * @param rect the rectangle to rotate (modified in place)
     */
    public static void rotateRectangleNinety(Rectangle2D rect) {
        rect.setRect(
          rect.getCenterX() - rect.getHeight() / 2.0,
          rect.getCenterY() - rect.getWidth() / 2.0,
          rect.getHeight(),
          rect.getWidth());
    }

    /**
     * Converts a rectangle to device space via the given transform, and ensures
     * the resulting rectangle will have a positive width and height, even if
     * the original dimensions were negative.
     *
     * @param rect the rectangle to transform
     * @param t the transform to use
     */
    public static void transformRectangleNormalized(Rectangle2D rect, AffineTransform t) {
        double scx = t.getScaleX();
        double scy = t.getScaleY();
        double tx = t.getTranslateX();
        double ty = t.getTranslateY();

        // Only the scale and translate terms are used, so shear or rotation is ignored. With
        // scaleX -1, x=0 and w=10 become x=-10 and w=10.
        double x = rect.getMinX() * scx + tx;
        double y = rect.getMinY() * scy + ty;
        double w = rect.getWidth() * scx;
        double h = rect.getHeight() * scy;

        if (w < 0) {
            x += w;
            w = -w;
        }
        if (h < 0) {
            y += h;
            h = -h;
        }

        rect.setRect(x, y, w, h);
    }

    /**
     * Concatenates two transforms.
     *
     * @param before the initial transform
     * @param after the subsequent transform
     * @return a concatenated transform
     */
    public static AffineTransform concatTransforms(AffineTransform before,
      AffineTransform after) {
        if (before == null)
            return after;
        if (after == null)
            return before;
        // The result applies after to a point first, then before. When either is null the other is
        // returned as the same instance, not a copy, and two nulls give null.
        AffineTransform returnTx = new AffineTransform(before);
        returnTx.concatenate(after);
        return returnTx;
    }

    /**
     * Returns a transformation that maps <code>source</code> onto
     * <code>target</code>.
     *
     * @param source the rectangle to map onto, in original space
     * @param target the target rectangle to map onto, in the final coordinate
     *               system
     *
     * @return a transformation that modifies shapes of the source rectangle
     *         into shapes of the target rectangle
     */
    public static AffineTransform rectangleMappingTransform(
      Rectangle2D source, Rectangle2D target) {
        // Applied to points in reverse: subtract the source origin, scale, add the target origin.
        // Mapping (0,0,10,10) onto (100,50,20,40) sends (5,5) to (110,70). A zero-sized source
        // gives infinite scale.
        AffineTransform at = new AffineTransform();
        at.translate(target.getX(), target.getY());
        at.scale(target.getWidth() / source.getWidth(),
          target.getHeight() / source.getHeight());
        at.translate(-source.getX(), -source.getY());
        return at;
    }

    /**
     * Returns the counterclockwise radian angle from the first point to the
     * second point.
     *
     * @param p1 the starting point
     * @param p2 the ending point
     * @return an angle from <code>0</code> to <code>2*PI</code>
     */
    public static double angleBetweenPoints(Point2D p1, Point2D p2) {
        // Y is negated because AWT y grows downward, so a point straight above p1 on screen gives
        // PI/2. Negative atan2 results are shifted into [0, 2*PI).
        double angle = Math.atan2(p1.getY() - p2.getY(), p2.getX() - p1.getX());
        if (angle < 0.0)
            angle += 2.0 * Math.PI;
        return angle;
    }

    /**
     * Calculates an intermediate ARGB color value based on linear interpolation
     * between the corresponding components of the starting and ending colors.
     *
     * @param c1 starting color ARGB value
     * @param c2 ending color ARGB value
     * @param ratio position from 0.0 to 1.0 in interpolation range
     * @return the interpolated color
     *
     * @see #lerpColor(Color, Color, double) lerpColor
     */
    public static int lerpArgb(int c1, int c2, double ratio) {
        // Fields are read from the low byte upward, and each is interpolated within its own 8
        // bits. For ratio in [0,1] each stays within 0..255, so the ORed fields do not overlap.
        // Casts truncate toward zero: halfway from 0 to 255 gives 127.
        int a1 = 0xFF & c1;
        int r1 = 0xFF & (c1 >>> 8);
        int g1 = 0xFF & (c1 >>> 16);
        int b1 = 0xFF & (c1 >>> 24);
        int a2 = 0xFF & c2;
        int r2 = 0xFF & (c2 >>> 8);
        int g2 = 0xFF & (c2 >>> 16);
        int b2 = 0xFF & (c2 >>> 24);
        return (int)(a1 + ratio * (a2 - a1)) |
          ((int)(r1 + ratio * (r2 - r1)) << 8) |
          ((int)(g1 + ratio * (g2 - g1)) << 16) |
          ((int)(b1 + ratio * (b2 - b1)) << 24);
    }

    /**
     * Calculates an intermediate ARGB color value based on linear interpolation
     * between the corresponding components of the starting and ending colors.
     *
     * @param c1 starting color
     * @param c2 ending color
     * @param ratio position from 0.0 to 1.0 in interpolation range
     * @return the interpolated color
     *
     * @see #lerpArgb(int, int, double) lerpArgb
     */
    public static Color lerpColor(Color c1, Color c2, double ratio) {
        int r1 = c1.getRed();
        int g1 = c1.getGreen();
        int b1 = c1.getBlue();
        int a1 = c1.getAlpha();
        int r2 = c2.getRed();
        int g2 = c2.getGreen();
        int b2 = c2.getBlue();
        int a2 = c2.getAlpha();
        // Color rejects components outside 0..255, so a ratio outside [0,1] can throw
        // IllegalArgumentException.
        return new Color((int)(r1 + ratio * (r2 - r1)),
          (int)(g1 + ratio * (g2 - g1)),
          (int)(b1 + ratio * (b2 - b1)),
          (int)(a1 + ratio * (a2 - a1)));
    }

    /**
     * Returns the approximate length of a given <code>Shape</code>.
     *
     * @param shape the shape to approximate
     * @param error how far the approximation can deviate from the actual path,
     *              in user space
     * @param curves the list in which to store the basic <code>Line2D</code>,
     *               <code>QuadCurve2D</code>, or <code>CubicCurve2D</code>
     *               segments that were produced, or <code>null</code>
     * @return the approximate length
     */
    public static double measureLength(Shape shape, double error, List curves) {
        if (shape instanceof Line2D)
            return lineLength((Line2D)shape);
        if (shape instanceof QuadCurve2D)
            return measureQuadLength((QuadCurve2D)shape, error, curves);
        if (shape instanceof CubicCurve2D)
            return measureCubicLength((CubicCurve2D)shape, error, curves);
        double length = 0.0;
        List segments = new ArrayList();
        Iterator it = toCurveSegments(shape).iterator();
        while (it.hasNext()) {
            segments.clear();
            // For a general shape, the error bound applies to each segment separately, not to the
            // whole length.
            length += measureLength((Shape)it.next(), error, segments);
            if (curves != null)
                curves.addAll(segments);
        }
        return length;
    }

    public static double lineLength(Line2D line) {
        return Point2D.distance(line.getX1(), line.getY1(), line.getX2(),
          line.getY2());
    }

    public static double measureQuadLength(QuadCurve2D curve,
      double error, List segments) {
        double x1 = curve.getX1(), y1 = curve.getY1();
        double x2 = curve.getX2(), y2 = curve.getY2();
        double cx = curve.getCtrlX(), cy = curve.getCtrlY();
        double t1 = Point2D.distance(x1, y1, x2, y2);
        double t2 = Point2D.distance(x1, y1, cx, cy) +
          Point2D.distance(cx, cy, x2, y2);
        // The curve length lies between the chord t1 and the control polygon t2. The negated test
        // also stops on a NaN difference. With chord 10, polygon 11 and error 2, the estimate is
        // (20+11)/3 = 10.33. Otherwise the curve is split at t=0.5 and each half gets half the
        // error.
        if (!(t2 - t1 > error)) {
            if (segments != null)
                segments.add(curve);
            return (t1*2 + t2) / 3.0;
        } else {
            QuadCurve2D.Double a = new QuadCurve2D.Double();
            QuadCurve2D.Double b = new QuadCurve2D.Double();
            curve.subdivide(a, b);
            return measureQuadLength(a, error / 2.0, segments) +
              measureQuadLength(b, error / 2.0, segments);
        }
    }

    public static double measureCubicLength(CubicCurve2D curve,
      double error, List segments) {
        double x1 = curve.getX1(), y1 = curve.getY1();
        double x2 = curve.getX2(), y2 = curve.getY2();
        double cx1 = curve.getCtrlX1(), cy1 = curve.getCtrlY1();
        double cx2 = curve.getCtrlX2(), cy2 = curve.getCtrlY2();
        double t1 = Point2D.distance(x1, y1, x2, y2);
        double t2 = Point2D.distance(x1, y1, cx1, cy1) +
          Point2D.distance(cx1, cy1, cx2, cy2) +
          Point2D.distance(cx2, cy2, x2, y2);
        // The estimate averages chord and polygon: chord 10 and polygon 12 give 11. Each
        // subdivision halves the error.
        if (!(t2 - t1 > error)) {
            if (segments != null)
                segments.add(curve);
            return (t1 / 2.0) + (t2 / 2.0);
        } else {
            CubicCurve2D.Double a = new CubicCurve2D.Double();
            CubicCurve2D.Double b = new CubicCurve2D.Double();
            curve.subdivide(a, b);
            return measureCubicLength(a, error / 2.0, segments) +
              measureCubicLength(b, error / 2.0, segments);
        }
    }

    /**
     * Returns the shape resulting from appending <code>shapes</code>.
     *
     * @param shapes list of <code>Shape</code> instances
     * @param rule the winding rule, either EVEN/ODD or NON_ZERO
     * @param connect passed as the connect flag to
     *                <code>GeneralPath.append(Shape, boolean)</code>
     * @return the shape formed from appending the given shapes.
     */
    public static Shape combineShapes(List shapes, int rule, boolean connect) {
        GeneralPath append = new GeneralPath(rule);
        // The append is done in the loop update. An empty list gives an empty path with the given
        // rule.
        for (Iterator it = shapes.iterator(); it.hasNext(); 
          append.append((Shape)it.next(), connect));
        return append;
    }

    public static Shape flattenShape(Shape path, double flatness) {
        PathIterator pi = path.getPathIterator(null);
        PathBuilder pb = new PathBuilder(pi.getWindingRule());
        return pb.buildPath(new FlatteningPathIterator(pi, flatness));
    }

    /**
     * Converts each line segment into an equivalent quadratic curve.
     */
    public static Shape smoothQuadCurves(Shape path) {
        return new PathBuilder() {
            public void onSegment(int type, float ex, float ey, float[] args){
                if (type == PathIterator.SEG_LINETO) {
                    // A control point at the midpoint of the chord makes the quad trace the same
                    // straight line: from (0,0) to (4,2) the control point is (2,1).
                    path.quadTo(ex + (args[0] - ex) / 2.0f,
                                ey + (args[1] - ey) / 2.0f,
                                args[0], args[1]);
                }
                else
                    super.onSegment(type, ex, ey, args);
            }
        }.buildPath(path);
    }

    /**
     * Splits a path into individual subpaths on moveTo outputs.
     */
    public static List splitSubpaths(Shape path) {
        final ArrayList shapes = new ArrayList();
        shapes.add(new PathBuilder() {
            int moveCount = 0;

            public void onSegment(int type, float ex, float ey, float[] args) {
                if (type == PathIterator.SEG_MOVETO && moveCount++ > 0) {
                    // The first moveTo does not split because of the post-increment. Each later
                    // moveTo saves the finished subpath and clears the builder before forwarding
                    // the moveTo. The shape buildPath returns is added only after the walk, so the
                    // last subpath comes last and list order matches path order.
                    shapes.add(path.clone());
                    path.reset();
                }
                super.onSegment(type, ex, ey, args);
            }
        }.buildPath(path));
        return shapes;
    }
    
    /**
     * Returns a list of basic <code>Line2D</code>, <code>QuadCurve2D</code>,
     * and <code>CubicCurve2D</code> instances that represent the given
     * <code>Shape</code>. Closing segments are returned as lines.
     */
    public static List toCurveSegments(Shape shape) {
        final ArrayList segments = new ArrayList();
        new PathWalker() {
            public void onSegment(int type, float ex, float ey, float[] args) {
                switch (type) {
                  case PathIterator.SEG_LINETO:
                  case PathIterator.SEG_CLOSE:
                    // ex, ey is the segment start. Moves produce no segment, and a close becomes a
                    // line ending at args[0], args[1].
                    segments.add(new Line2D.Float(ex, ey, args[0], args[1]));
                    break;
                  case PathIterator.SEG_QUADTO:
                    segments.add(new QuadCurve2D.Float(ex, ey, args[0],
                      args[1], args[2], args[3]));
                    break;
                  case PathIterator.SEG_CUBICTO:
                    segments.add(new CubicCurve2D.Float(ex, ey, args[0],
                      args[1], args[2], args[3], args[4], args[5]));
                    break;
                  default:
                    break;
                }
            }
        }.walk(shape);
        return segments;
    }

    /**
     * Sets <code>lineStart</code> and <code>lineEnd</code> to the tangent
     * lines at the first and last segments of <code>shape</code>. The start
     * line runs from the first segment's inner point to its start point; the
     * end line runs from the last segment's inner point to its end point.
     *
     * @param shape the shape to examine for endpoint slope
     * @param lineStart if non-<code>null</code>, this line is set to the slope
     *                  of the first segment of <code>shape</code>
     * @param lineEnd if non-<code>null</code>, this line is set to the slope of
     *                the last segment of <code>shape</code>
     */
    public static void setEndpointLines(Shape shape, Line2D lineStart,
      Line2D lineEnd) {
        List segs = toCurveSegments(shape);
        // If there are any segments, get the end lines
        if (segs.size() > 0) {
            if (lineStart != null)
                setEndpointLine((Shape)segs.get(0), lineStart, false);
            if (lineEnd != null)
                setEndpointLine((Shape)segs.get(segs.size()-1), lineEnd, true);
        }
    }

    private static void setEndpointLine(Shape shape, Line2D line,
      boolean end) {
        if (shape instanceof Line2D) {
            Line2D seg = (Line2D)shape;
            if (end)
                line.setLine(seg);
            else
                line.setLine(seg.getP2(), seg.getP1());
        }
        else if (shape instanceof QuadCurve2D) {
            QuadCurve2D seg = (QuadCurve2D)shape;
            if (end)
                line.setLine(seg.getCtrlPt(), seg.getP2());
            else
                line.setLine(seg.getCtrlPt(), seg.getP1());
        }
        else {
            CubicCurve2D seg = (CubicCurve2D)shape;
            if (end)
                line.setLine(seg.getCtrlP2(), seg.getP2());
            else
                line.setLine(seg.getCtrlP1(), seg.getP1());
        }
    }

    public static Shape polylineFromInts(int[] x, int[] y, int n) {
        GeneralPath p = new GeneralPath();
        // Reads x[0] and y[0] even when n is 0. n must not exceed either array length.
        p.moveTo(x[0], y[0]);
        for (int i = 1; i < n; i++)
            p.lineTo(x[i], y[i]);
        return p;
    }

    public static Shape polygonFromDoubles(double[] points) {
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        path.moveTo((float)points[0], (float)points[1]);
        // Arguments are evaluated left to right, so each lineTo consumes x then y. The array needs
        // an even length of at least 2. The path is closed and uses the even-odd rule.
        for (int i = 2; i < points.length; path.lineTo(
          (float)points[i++], (float)points[i++]));
        path.closePath();
        return path;
    }

    public static boolean isCustomPaint(Paint paint) {
        if (paint == null)
            return false;
        else
            return !(paint instanceof Color || paint instanceof GradientPaint ||
              paint instanceof TexturePaint);
    }

    public static boolean isCustomComposite(Composite comp) {
        if (comp == null)
            return false;
        else
            return !(comp instanceof AlphaComposite);
    }

    /**
     * Premultiplies each color by its alpha value.
     *
     * @param in the colors to premultiply
     * @param out instances to premultiply into, or <code>null</code> to
     *            allocate a new array
     */
    public static Color[] premultiplyColors(Color[] in, Color[] out) {
        if (out == null)
            out = new Color[in.length];
        float[] comps = new float[4];
        for (int i = 0; i < in.length; i++) {
            // Fast-path: colors with full alpha do not need conversion
            if (in[i].getAlpha() == 255) {
                out[i] = in[i];
                continue;
            }
            in[i].getRGBComponents(comps);
            // getRGBComponents gives floats in 0..1: (1,0,0,0.5) becomes (0.5,0,0,0.5).
            comps[0] *= comps[3];
            comps[1] *= comps[3];
            comps[2] *= comps[3];
            out[i] = new Color(comps[0], comps[1], comps[2], comps[3]);
        }
        return out;
    }

    /**
     * Returns an appropriate <code>Paint</code> instance for creating a linear
     * gradient with the given parameters and color stops.
     *
     * @param p1 the starting point
     * @param p2 the ending point
     * @param stops the position in the range [0.0,1.0] representing offset
     *              from start to end, of each element of <code>colors</code>
     *              (same length as <code>colors</code>)
     * @param colors the color to apply at each element of <code>stops</code>
     * @param premul true for premultiplied colors
     *
     * @return a <code>GradientPaint</code> or <code>MultiStopGradient2</code>
     *         as appropriate
     */
    public static Paint createGradientPaint(Point2D p1, Point2D p2,
      float[] stops, Color[] colors, boolean premul) {
        if (colors.length == 2 &&
          (!premul || (colors[0].getAlpha() == 255 &&
          colors[1].getAlpha() == 255)))
            return new GradientPaint(p1, colors[0], p2, colors[1]);
        // Convert three-stop palindrome gradients to two color
        // gradients in reflect mode.
        if (colors.length == 3 && stops[1] == 0.5f &&
          colors[0].equals(colors[2]) && !Platform.isQuartzEnabled() &&
          (!premul || (colors[0].getAlpha() == 255 &&
            colors[1].getAlpha() == 255 && colors[2].getAlpha() == 255)))
            return new GradientPaint(p1, colors[0], new Point2D.Double(
              (p1.getX() + p2.getX()) / 2.0,
              (p1.getY() + p2.getY()) / 2.0), colors[1], true);
        else
            return new MultiStopGradient2.Builder(p1, p2, stops, colors)
              .setFlag(true).build();
    }

    public static Color randomColor() {
        // Each component falls in 0..254, because Math.random() is below 1 and the cast truncates.
        return new Color((int)(Math.random() * 255),
                          (int)(Math.random() * 255),
                          (int)(Math.random() * 255));
    }
    
    /**
     * Maps the corner (-1, -1) of a rotated frame fitted into
     * <code>rectangle</code>, and projects it onto the line through the
     * mapped points (-1, 1) and (1, 1).
     *
     * @param rectangle the bounds of the system
     * @param angle the rotation angle in radians
     * @param corner receives the mapped corner point
     * @param intersection where to store the projected point
     */
    public static void projectOntoRotatedBounds(Rectangle2D rectangle,
      double angle, Point2D corner, Point2D intersection) {
        // The scaling factor applied before the rotation
        double invWd = Math.abs(Math.sin(angle)) + Math.abs(Math.cos(angle));
        // The square spanning [-1, 1] on both axes
        Rectangle2D unitSquareBounds = new Rectangle(-1, -1, 2, 2);
        // Maps the square onto the given rectangle
        AffineTransform inverse = rectangleMappingTransform(unitSquareBounds,
          rectangle);
        // Scale then rotate are appended, so points are rotated by -angle first, then scaled by
        // |sin|+|cos|, then mapped onto the rectangle. At angle 0 the factor is 1 and the corner
        // maps to the rectangle's (minX, minY).
        inverse.scale(invWd, invWd);
        inverse.rotate(-angle);
        corner.setLocation(-1, -1);
        inverse.transform(corner, corner);
        Point2D edgeStart = new Point2D.Double(),
          edgeEnd = new Point2D.Double();
        // The two mapped points defining the edge line
        edgeStart.setLocation(-1, 1);
        inverse.transform(edgeStart, edgeStart);
        edgeEnd.setLocation(1, 1);
        inverse.transform(edgeEnd, edgeEnd);
        // The slope of the edge line
        double s1 = edgeEnd.getX() == edgeStart.getX() ? Integer.MAX_VALUE :
          (edgeEnd.getY() - edgeStart.getY()) /
          (edgeEnd.getX() - edgeStart.getX());
        // The y-intercept of the edge line
        double b1 = edgeStart.getY() - s1 * edgeStart.getX();
        // The slope of the perpendicular line through the corner
        double s2 = s1 == 0.0 ? Integer.MAX_VALUE : (-1.0 / s1);
        // The y-intercept of the perpendicular line through the corner
        double b2 = corner.getY() - s2 * corner.getX();
        // Calculate the x-coordinate of the intersection for the two lines
        double x = (b2 - b1) / (s1 - s2);
        intersection.setLocation(x, s2 * x + b2);
    }

    public static double polygonArea(Shape shape) {
        double area = 0.0;
        float ox = 0f, oy = 0f;
        float[] seg = new float[6];
        PathIterator it = shape.getPathIterator(null);
        while (!it.isDone()) {
            // Trapezoid form of the signed area. Only lineTo adds a term; moveTo and close just
            // update the previous point. For the square (0,0),(1,0),(1,1),(0,1) with an explicit
            // lineTo back to (0,0), the terms sum to 2, giving 1.0; the opposite winding gives a
            // negative result.
            switch (it.currentSegment(seg)) {
              case PathIterator.SEG_LINETO:
                area += (seg[0] + ox) * (seg[1] - oy);
                break;
              case PathIterator.SEG_QUADTO:
              case PathIterator.SEG_CUBICTO:
                throw new IllegalArgumentException("Shape has curves");
              default:
                break;
            }
            ox = seg[0];
            oy = seg[1];
            it.next();
        }
        return area / 2.0;
    }

    public static AffineTransform invertTransform(AffineTransform transform) {
        try {
            return transform.createInverse();
        } catch (NoninvertibleTransformException e) {
            // The checked exception becomes unchecked, so callers must pass an invertible
            // transform.
            throw new IllegalArgumentException("noninvertible transform");
        }
    }

    /**
     * (cx,cy) stays fixed: scaling by 2 around (10,10) maps (11,10) to (12,10).
     */
    public static AffineTransform scaleAroundPoint(double x, double y,
      double cx, double cy) {
        AffineTransform at = new AffineTransform();
        at.translate(cx, cy);
        at.scale(x, y);
        at.translate(-cx, -cy);
        return at;
    }

    /**
     * Returns a renderer created with the given image. A
     * <code>RasterGraphics</code> is used if <code>convertImage</code> is true
     * or Quartz is enabled, else a <code>Graphics2DPainter</code>. The
     * antialiasing, text antialiasing and quality rendering hints are set in
     * either case.
     *
     * @param image the image to render to
     * @param convertImage true to convert the image
     * @return a renderer with the given image
     */
    public static Graphics2DPainter createRenderer(Image image,
      boolean convertImage) {
        Graphics2DPainter g;
        if (convertImage || Platform.isQuartzEnabled())
            g = new RasterGraphics(image);
        else
            g = new Graphics2DPainter(image);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
        return g;
    }

    /**
     * The control-point ratio for approximating a quarter circle with one cubic Bézier, about
     * 0.5523.
     */
    private static final double KAPPA = 4.0 * ((Math.sqrt(2.0) - 1.0) / 3.0);

    public static void appendQuadrantCurve(GeneralPath path, double x1,
      double y1, boolean rotate) {
        Point2D start = path.getCurrentPoint();
        double dx = KAPPA * (x1 - start.getX());
        double dy = KAPPA * (y1 - start.getY());
        path.curveTo(
          (float)(start.getX() + (rotate ? dx : 0)),
          (float)(start.getY() + (rotate ? 0 : dy)),
          (float)(x1 - (rotate ? 0 : dx)),
          (float)(y1 - (rotate ? dy : 0)),
          (float)x1, (float)y1);
    }
}
