/*
 * Shortens a path by cutting given lengths off its start and end. limitPath splits the shape into
 * line and curve segments, trims the head in place, trims the tail by reversing the list and every
 * segment, trimming and reversing back, then joins the segments with the original winding rule.
 * Segments are measured with GeometryUtils.measureLength; where a cut falls inside a curve, it is
 * replaced by its pieces until the remaining length lands on a Line2D, which shortenLine trims.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class PathSplitter {
    private PathSplitter() {
    }

    public static Shape limitPath(Shape shape,
                                  double headLength,
                                  double tailLength,
                                  double limit) {
        // Lengths at or below limit count as nothing to cut, and the shape is returned unchanged.
        if (headLength <= limit && tailLength <= limit) {
            return shape;
        }
        List segments = GeometryUtils.toCurveSegments(shape);
        if (headLength > limit) {
            trimLength(headLength, limit, segments);
        }
        if (tailLength > limit) {
            // Reversing turns the tail into a head so the same trimming code applies.
            reverseSegments(segments);
            trimLength(tailLength, limit, segments);
            reverseSegments(segments);
        }
        return GeometryUtils.combineShapes(segments,
                shape.getPathIterator(null).getWindingRule(),
                true);
    }

    private static void reverseSegments(List segments) {
        // Reverses the order and each segment's direction in place; every segment must be a
        // Line2D, CubicCurve2D or QuadCurve2D, as anything else fails the cast in the last branch.
        Collections.reverse(segments);
        Iterator sI = segments.iterator();
        while (sI.hasNext()) {
            Shape s = (Shape) sI.next();
            if (s instanceof Line2D) {
                Line2D seg = (Line2D) s;
                seg.setLine(seg.getX2(), seg.getY2(), seg.getX1(), seg.getY1());
            } else if (s instanceof CubicCurve2D) {
                CubicCurve2D seg = (CubicCurve2D) s;
                seg.setCurve(
                        seg.getX2(), seg.getY2(),
                        seg.getCtrlX2(), seg.getCtrlY2(),
                        seg.getCtrlX1(), seg.getCtrlY1(),
                        seg.getX1(), seg.getY1());
            } else {
                QuadCurve2D seg = (QuadCurve2D) s;
                seg.setCurve(
                        seg.getX2(), seg.getY2(),
                        seg.getCtrlX(), seg.getCtrlY(),
                        seg.getX1(), seg.getY1());
            }
        }

    }

    private static void trimLength(double length, double limit, List pathSegments) {
        ListIterator segments = pathSegments.listIterator();
        List subdivided = new ArrayList();
        // Stops once the remaining length is within limit, so limit acts as the tolerance of the
        // cut.
        while (segments.hasNext() && Math.abs(length) > limit) {
            Shape segment = (Shape) segments.next();
            subdivided.clear();
            double segmentLength = GeometryUtils.measureLength(segment, limit, subdivided);
            // A segment shorter than what remains is dropped whole; cutting 15 from segments of 10
            // and 20 removes the first and leaves 5 to cut from the second.
            if (segmentLength < length) {
                segments.remove();
                length -= segmentLength;
            } else {
                // When the cut falls inside a segment that measureLength split, the segment is
                // replaced by its pieces, trimmed recursively; a single piece is halved first so
                // the recursion works on smaller parts.
                if (subdivided.size() > 0) {
                    segments.remove();
                    if (subdivided.size() == 1) {
                        subdivided = subdivideCurve((Shape) subdivided.get(0));
                    }
                    trimLength(length, limit, subdivided);
                    // add inserts at the iterator's position, so the pieces take the removed
                    // segment's place in order.
                    Iterator iter = subdivided.iterator();
                    while (iter.hasNext()) {
                        segments.add(iter.next());
                    }
                } else {
                    // Otherwise the segment is treated as a line and its start is moved forward.
                    shortenLine((Line2D) segment, length);
                }
                break;
            }
        }
    }

    private static List subdivideCurve(Shape s) {
        List list = new ArrayList();
        if (s instanceof CubicCurve2D) {
            CubicCurve2D curve = (CubicCurve2D) s;
            CubicCurve2D.Double c1 = new CubicCurve2D.Double();
            CubicCurve2D.Double c2 = new CubicCurve2D.Double();
            curve.subdivide(c1, c2);
            list.add(c1);
            list.add(c2);
        } else {
            QuadCurve2D curve = (QuadCurve2D) s;
            QuadCurve2D.Double c1 = new QuadCurve2D.Double();
            QuadCurve2D.Double c2 = new QuadCurve2D.Double();
            curve.subdivide(c1, c2);
            list.add(c1);
            list.add(c2);
        }
        return list;
    }

    private static void shortenLine(Line2D line, double length) {
        double x1 = line.getX1(), y1 = line.getY1();
        double x2 = line.getX2(), y2 = line.getY2();
        double vx = x2 - x1;
        double vy = y2 - y1;
        // f is the fraction of the line to cut; (0,0)-(10,0) with length 3 gives f 0.3 and a new
        // start of (3,0).
        double f = length / Math.sqrt(vx * vx + vy * vy);
        line.setLine(x1 + vx * f, y1 + vy * f, x2, y2);
    }

}
