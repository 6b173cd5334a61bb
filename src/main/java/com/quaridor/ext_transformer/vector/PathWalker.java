package com.quaridor.ext_transformer.vector;

import java.awt.Shape;
import java.awt.geom.PathIterator;

/**
 * <p>Utility class to simplify iterating over the segments within a vector object's path.</p>
 */
public abstract class PathWalker {

  /**
   * Invokes {@link #onSegment} on each segment of the specified shape.
   */
  public void walk(Shape shape) {
    walk(shape.getPathIterator(null));
  }

  /**
   * Each segment is reported with the point where it starts; the first segment starts at (0, 0)
   * because nothing precedes it.
   */
  public void walk(PathIterator iter) {
    // iterate over the shape's segments, tracking the current point
    float curX = 0.0f, curY = 0.0f;
    // most recent move-to position
    float moveX = 0.0f, moveY = 0.0f;
    // Six floats is the most any segment type fills (a cubic's three points). The same array is
    // reused for every segment, so a reference kept by onSegment will see later segments' data.
    float[] data = new float[6];
    while (!iter.isDone()) {
      int type = iter.currentSegment(data);
      // A close segment carries no coordinates. Writing the move-to point here lets onSegment and
      // the switch below treat it as a line back to the start of the subpath.
      if (type == PathIterator.SEG_CLOSE) {
        // if we encounter a CLOSE segment, re-use the most recent
        // move-to position as the segment data
        data[0] = moveX;
        data[1] = moveY;
      }
      onSegment(type, curX, curY, data);

      switch (type) {
        case PathIterator.SEG_CLOSE:
          curX = data[0];
          curY = data[1];
          break;
        case PathIterator.SEG_QUADTO:
          curX = data[2];
          curY = data[3];
          break;
        case PathIterator.SEG_CUBICTO:
          curX = data[4];
          curY = data[5];
          break;
        case PathIterator.SEG_LINETO:
          curX = data[0];
          curY = data[1];
          break;
        case PathIterator.SEG_MOVETO:
          // Only a move-to updates moveX/moveY, so a close always returns to the start of the
          // current subpath.
          curX = moveX = data[0];
          curY = moveY = data[1];
          break;
      }
      iter.next();
    }
  }

  /**
   * <p>Abstract method invoked on each segment in the path, including move-to and close segments.</p>
   *
   * <p>Here <i>originX</i> and <i>originY</i> represent the end point of the immediately
   * preceding segment, or (0, 0) in the case of the first segment in the path.</p>
   *
   * <p>For a close segment the first two entries of <i>attrs</i> hold the most recent
   * move-to position.</p>
   *
   * @param type the segment type, as returned by {@link PathIterator#currentSegment(float[])}
   * @param originX the x coordinate of the origin point for this segment
   * @param originY the y coordinate of the origin point for this segment
   * @param attrs array containing the segment coordinates
   */
  public abstract void onSegment(int type, float originX, float originY, float[] attrs);
}
