package com.quaridor.ext_transformer.vector;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Line2D;

/**
 * <p>A {@link Stroke} implementation which delegates to another stroke to get an outline of a line,
 * plus implements additional start and end decorations.</p>
 */
public class OutlineStroke implements Stroke, StrokeFactory {
  private final Stroke baseStroke;
  private final LineJoinShaper startDecoration, endDecoration;
  private final float width;

  /**
   * Constructs an instance which delegates to the specified <i>baseStroke</i>, and additionally
   * implements the effect of the specified <i>startDecoration</i> and/or <i>endDecoration</i>.
   *
   * @param baseStroke the delegate
   * @param startDecoration the start decoration
   * @param endDecoration the end decoration
   * @param width the decorations' size (outset of line)
   */
  public OutlineStroke(final Stroke baseStroke, final LineJoinShaper startDecoration, final LineJoinShaper endDecoration, final float width) {
    super();
    this.baseStroke = baseStroke;
    this.startDecoration = startDecoration;
    this.endDecoration = endDecoration;
    this.width = width;
  }

  /**
   * The path is trimmed at each end by that decoration's scaleValue(width), or 0 when there is no
   * decoration. The result is the union of the stroked trimmed path and both decorations.
   */
  public Shape createStrokedShape(final Shape g) {

    Line2D.Double startLine = new Line2D.Double();
    Line2D.Double endLine = new Line2D.Double();
    GeometryUtils.setEndpointLines(g, startLine, endLine);

    double s = startDecoration != null ? startDecoration.scaleValue(width) : 0.0;
    double e = endDecoration != null ? endDecoration.scaleValue(width) : 0.0;
    Shape s2 = PathSplitter.limitPath(g, s, e, width / 10.0f);

    Line2D.Double startLine2 = startLine;
    Line2D.Double endLine2 = endLine;
    // When limitPath returns a different instance, the end lines are recomputed from it. Otherwise
    // the original lines serve as both arguments.
    if (s2 != g) {
      startLine2 = new Line2D.Double();
      endLine2 = new Line2D.Double();
      GeometryUtils.setEndpointLines(s2, startLine2, endLine2);
    }

    Area area = new Area(baseStroke.createStrokedShape(s2));
    if (startDecoration != null) {
      // Each decoration receives both the untrimmed end line and the trimmed one.
      area.add(new Area(startDecoration.joinLines(startLine, startLine2, width)));
    }
    if (endDecoration != null) {
      area.add(new Area(endDecoration.joinLines(endLine, endLine2, width)));
    }

    return area;
  }

  public float getWidth() {
    return width;
  }

  /**
   * A base stroke that cannot be resized returns this unchanged, so the width stays the original
   * even when w differs.
   */
  public Stroke createStroke(final float w) {
    if (GeometryUtils.isResizableStroke(baseStroke)) {
      return new OutlineStroke(GeometryUtils.resizeStroke(baseStroke, w), startDecoration, endDecoration, w);
    } else {
      return this;
    }
  }
}
