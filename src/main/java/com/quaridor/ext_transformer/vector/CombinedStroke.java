/*
 * Builds a stroke whose outline is an Area combination of two child strokes' outlines for the same
 * shape, chosen by an integer operation code. As a StrokeFactory it reports the larger child
 * width, and createStroke scales both children by one ratio so their widths keep their
 * proportions.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;

/**
 * Combine two Strokes into a third Stroke object.
 */
public class CombinedStroke implements Stroke, StrokeFactory {
    /**
     * Operation code, expected to be 0 to 3 as listed in createStrokedShape.
     */
    private final int operation;
    private final Stroke first;
    private final Stroke second;

    public CombinedStroke(int operation, Stroke first, Stroke second) {
        this.operation = operation;
        this.first = first;
        this.second = second;
    }

    public Shape createStrokedShape(Shape shape) {
        Area firstArea = new Area(first.createStrokedShape(shape));
        Area secondArea = new Area(second.createStrokedShape(shape));
        // 0 = add, 1 = subtract, 2 = intersect, 3 = exclusive or
        switch (operation) {
            case 0:
                firstArea.add(secondArea);
                break;
            case 1:
                // Order matters here: the second outline is cut out of the first.
                firstArea.subtract(secondArea);
                break;
            case 2:
                firstArea.intersect(secondArea);
                break;
            case 3:
                firstArea.exclusiveOr(secondArea);
                break;
        }
        // A code outside 0..3 matches no case, so the first child's outline is returned alone.
        return firstArea;
    }

    public float getWidth() {
        return Math.max(GeometryUtils.getStrokeWidth(first),
                        GeometryUtils.getStrokeWidth(second));
    }

    public Stroke createStroke(float width) {
        // try to resize both children
        if (GeometryUtils.isResizableStroke(first) &&
            GeometryUtils.isResizableStroke(second)) {
            // avoid recreation if possible
            float currentWidth = getWidth();
            // Children of widths 2 and 4 (width 4) asked for 6 give ratio 1.5 and new widths 3 and
            // 6.
            if (width != currentWidth) {
                float ratio = width / currentWidth;
                return new CombinedStroke(operation,
                                          GeometryUtils.resizeStroke(first, ratio * GeometryUtils.getStrokeWidth(first)),
                                          GeometryUtils.resizeStroke(second, ratio * GeometryUtils.getStrokeWidth(second)));
            }
        }
        // Also reached when either child can't be resized, so the requested width is then ignored.
        return this;
    }
}
