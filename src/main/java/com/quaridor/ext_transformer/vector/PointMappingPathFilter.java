/*
 * Maps every point of each path segment through transformPoint before passing the segment on to
 * PathBuilder.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

public abstract class PointMappingPathFilter extends PathBuilder {
    private Point2D point;

    public PointMappingPathFilter() {
        this.point = new Point2D.Double();
    }

    public abstract void transformPoint(Point2D pointToTransform);

    public void onSegment(int type, float x0, float y0, float[] points) {
        // Coordinate pairs per type: move, line and any other type carry one, quad two, cubic
        // three and close none.
        int numArgs = 2;
        switch (type) {
            case PathIterator.SEG_QUADTO:
                numArgs = 4;
                break;
            case PathIterator.SEG_CUBICTO:
                numArgs = 6;
                break;
            case PathIterator.SEG_CLOSE:
                numArgs = 0;
                break;
            default:
                break;
        }
        // The points array is overwritten in place with one reused point object; x0 and y0 are
        // forwarded unmapped.
        for (int i = 0; i < numArgs; i += 2) {
            point.setLocation(points[i], points[i + 1]);
            transformPoint(point);
            points[i] = (float) point.getX();
            points[i + 1] = (float) point.getY();
        }
        super.onSegment(type, x0, y0, points);
    }
}
