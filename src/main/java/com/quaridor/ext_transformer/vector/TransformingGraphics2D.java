/*
 * Presents a GraphicsTarget as a Graphics2D. Shapes, glyph vectors and strings become drawShape or
 * drawGlyphs calls on the delegate with the current paint and stroke. Transform and composite are
 * kept both in the inherited BaseGraphics2D state and in the delegate. Rendering hints are never
 * stored locally: they are set, read and listed through the delegate. Before each draw or
 * transform, notImplemented compares activeOwner with this instance and pushes composite and
 * transform again when they differ.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.Composite;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.ImageObserver;

public class TransformingGraphics2D extends BaseGraphics2D {

    protected GraphicsTarget delegate;
    /**
     * One-element holder set to this instance in the constructor and checked before each draw.
     */
    private TransformingGraphics2D[] activeOwner = new TransformingGraphics2D[1];

    public TransformingGraphics2D(GraphicsTarget delegate) {
        this.delegate = delegate;
        // Goes through super, so the delegate's transform and composite are copied into local
        // state without being sent back.
        super.setTransform(delegate.getTransform2());
        super.setComposite(delegate.getComposite());
        activeOwner[0] = this;
    }

    public FontRenderContext getFontRenderContext() {
        return delegate.getFontRenderContext();
    }

    // Pushes this graphics' composite and transform to the target when it was not the last owner
    private void notImplemented() {
        if (activeOwner[0] != this) {
            activeOwner[0] = this;
            delegate.setComposite(getComposite());
            setTransform(getTransform());
        }
    }

    @Override
    public void drawGlyphVector(GlyphVector gv, float x, float y) {
        // A null advance is passed when the caller gives none.
        drawGlyphs(gv, x, y, null);
    }

    public void drawGlyphs(GlyphVector gv,
                           float x, float y,
                           Point2D advance) {
        notImplemented();
        delegate.drawGlyphs(gv, x, y, getPaint(), advance);
    }

    @Override
    public void draw(Shape s) {
        notImplemented();
        // draw sends the paint as the stroke paint with the current stroke; fill sends it as the
        // fill paint with no stroke.
        delegate.drawShape(s, null, getPaint(), getStroke());
    }

    @Override
    public void fill(Shape s) {
        notImplemented();
        delegate.drawShape(s, getPaint(), null, null);
    }

    @Override
    public void transform(AffineTransform at) {
        // at goes to the delegate unchanged. It is the same kind of relative step that
        // setTransform below computes as delta.
        notImplemented();
        super.transform(at);
        delegate.setTransform(at);
    }

    /**
     * delta = inverse(current)·tx, so current·delta = tx. The local state is set to tx and delta is
     * sent to the delegate. Nothing is sent when the two are equal.
     */
    @Override
    public void setTransform(AffineTransform tx) {
        super.setTransform(tx);
        AffineTransform curTx = delegate.getTransform2();
        // Exact equality, so even a tiny difference sends a delta.
        if (!curTx.equals(tx)) {
            // Example: current translate(10,0) and tx translate(15,5) give delta translate(5,5).
            AffineTransform delta = GeometryUtils.invertTransform(curTx);
            delta.concatenate(tx);
            delegate.setTransform(delta);
        }
    }


    @Override
    public void drawString(String s,
                           float x, float y) {

        // Uses the delegate's FontRenderContext, so glyph layout matches the target.
        GlyphVector gv = getFont().createGlyphVector(getFontRenderContext(), s);
        drawGlyphVector(gv, x, y);
    }

    @Override
    public void setComposite(Composite c) {
        super.setComposite(c);
        delegate.setComposite(c);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        // Images are not drawn
        return true;
    }

    @Override
    public void setRenderingHint(RenderingHints.Key hintKey,
                                 Object hintValue) {
        // Not stored locally, so getRenderingHint and getRenderingHints always reflect the
        // delegate.
        delegate.setRenderingHint(hintKey, hintValue);
    }

    @Override
    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return delegate.getRenderingHint(hintKey);
    }

    @Override
    public RenderingHints getRenderingHints() {
        return GeometryUtils.toRenderingHints(delegate);
    }
}
