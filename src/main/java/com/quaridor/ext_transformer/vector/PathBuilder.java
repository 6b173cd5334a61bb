package com.quaridor.ext_transformer.vector;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * A {@link PathWalker} which records the path a shape produces.
 */
public class PathBuilder extends PathWalker {
    /**
     * Each buildPath call starts a new path, so shapes returned earlier are not changed by later
     * calls. onSegment before the first buildPath call fails, because path is still null.
     */
    protected GeneralPath path;
    protected int windingRule;

    public PathBuilder() {
        // Non-zero winding is the default.
        this(PathIterator.WIND_NON_ZERO);
    }

    public PathBuilder(int windingRule) {
        this.windingRule = windingRule;
    }

    /**
     * Walks the shape and accumulates the result into a {@link GeneralPath}.
     *
     * @param shape     the shape to accumulate
     * 
     * @return          the accumulated path
     */
    public Shape buildPath(Shape shape) {
        this.path = new GeneralPath(windingRule);
        walk(shape);
        return path;
    }

    /**
     * Walks the path and accumulates the result into a {@link GeneralPath}.
     *
     * @param iterator  the path to accumulate
     *
     * @return         the accumulated path
     */
    public Shape buildPath(PathIterator iterator) {
        this.path = new GeneralPath(windingRule);
        walk(iterator);
        return path;
    }

    /**
     * Accumulates the given segment into this builder's internal
     * path.
     *
     * @param type   the segment type
     * @param coords the coordinates
     */
    public void onSegment(int type, float x, float y, float[] coords) {
        // Reads coords in PathIterator layout; x and y are not used. Segment types other than the
        // five listed are ignored.
        switch (type) {
            case PathIterator.SEG_MOVETO:
                path.moveTo(coords[0], coords[1]);
                break;
            case PathIterator.SEG_LINETO:
                path.lineTo(coords[0], coords[1]);
                break;
            case PathIterator.SEG_QUADTO:
                path.quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
            case PathIterator.SEG_CUBICTO:
                path.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;
            case PathIterator.SEG_CLOSE:
                path.closePath();
                break;
        }
    }
}
