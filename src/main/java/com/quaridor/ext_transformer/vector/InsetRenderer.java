/*
 * Draws a source renderer inside a sub-rectangle of the target area, each margin given as a
 * fraction of the rectangle's width or height. The target state is saved, a transform built from
 * the inset and full rectangles is set and the clip is limited to the inset, the source then
 * renders against the full rectangle, and the saved state is restored.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * A Renderer which applies the underlying Renderer inside the
 * specified extents as a fraction of the view size.
 */
public class InsetRenderer implements Renderer {
    private Renderer source;
    private double top;
    private double bottom;
    private double left;
    private double right;

    public InsetRenderer(Renderer source,
                         double top, double bottom,
                         double left, double right) {
        this.source = source;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    public void renderTo(GraphicsTarget target, Rectangle2D rect) {
        double width = rect.getWidth();
        double height = rect.getHeight();
        // Saved first so restore undoes both the transform and clip set below.
        target.save();
        // A 200x100 rect with left 0.1, right 0.1, top 0.2 and bottom 0 gives an inset at x+20,
        // y+20 sized 160x80.
        Rectangle2D inset = new Rectangle2D.Double(rect.getX() + width * left,
                                                   rect.getY() + height * top,
                                                   width * (1.0 - (left + right)),
                                                   height * (1.0 - (top + bottom)));
        AffineTransform aligner = GeometryUtils.rectangleMappingTransform(inset, rect);
        target.setTransform(aligner);
        target.setClip(inset);
        source.renderTo(target, rect);
        target.restore();
    }
}
