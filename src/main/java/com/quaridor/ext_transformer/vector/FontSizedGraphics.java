package com.quaridor.ext_transformer.vector;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Forwards drawing to a {@link GraphicsTarget} delegate. The size of the
 * last drawn font is tracked, and strokes too thin for that size are
 * widened.
 */
public class FontSizedGraphics extends TransformingGraphics2D {
    /**
     * 0 until glyphs are drawn or setFontSize is called; while it is 0, strokes are left
     * unchanged.
     */
    private float fontSize;

    /**
     * @param delegate the target graphics delegate
     */
    public FontSizedGraphics(final GraphicsTarget delegate) {
        super(delegate);
    }

    public void drawGlyphs(GlyphVector text, float x, float y, Point2D bgOffset) {
        fontSize = text.getFont().getSize2D();
        super.drawGlyphs(text, x, y, bgOffset);
    }

    protected void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void draw(Shape s) {
        Stroke stroke = getStroke();
        if (fontSize != 0f && stroke instanceof BasicStroke) {
            // The threshold is 5% of the font size. For a 20pt font, widths below 1.0 become a 1.6
            // butt-capped stroke, and the shape moves down by 2.0.
            if (((BasicStroke)stroke).getLineWidth() < fontSize * 0.05f) {
                // Stroke is too thin; we'll change these parameters
                stroke = new BasicStroke(fontSize * 0.08f,
                                         BasicStroke.CAP_BUTT,
                                         BasicStroke.JOIN_BEVEL);
                s = AffineTransform.getTranslateInstance(0, fontSize * 0.1f).createTransformedShape(s);
            }
        }
        // The fill paint is null; only the outline is drawn.
        delegate.drawShape(s, null, getPaint(), stroke);
    }
}
