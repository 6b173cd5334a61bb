/*
 * An abstract GraphicsTarget in which each method shown hands its arguments unchanged to the
 * delegate and returns the delegate's result. A subclass overrides only the calls it needs to
 * change. No state is kept here: transform, clip, composite, rendering hints, whatever save and
 * restore track, and finish all belong to the delegate.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.image.ImageSource;

import java.awt.Composite;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImageOp;

public abstract class ForwardingVectorGraphics implements GraphicsTarget {

    /**
     * Protected and not final, so subclasses may read or replace it. Each forwarder reads the
     * field at call time, so a replacement takes effect on the next call.
     */
    protected GraphicsTarget delegate;

    public ForwardingVectorGraphics(GraphicsTarget delegate) {
        this.delegate = delegate;
    }

    /**
     * The renderer and bounds pass through unchanged; the delegate decides how the renderer is
     * driven.
     */
    public void render(Renderer renderer, Rectangle2D bounds) {
        delegate.render(renderer, bounds);
    }

    public AffineTransform getTransform2() {
        return delegate.getTransform2();
    }

    public void setTransform(AffineTransform tx) {
        delegate.setTransform(tx);
    }

    public Shape getClip() {
        return delegate.getClip();
    }

    public void setClip(Shape clip) {
        delegate.setClip(clip);
    }

    public Composite getComposite() {
        return delegate.getComposite();
    }

    public void setComposite(Composite composite) {
        delegate.setComposite(composite);
    }

    public void drawShape(Shape s, Paint fill, Paint stroke, Stroke altStroke) {
        delegate.drawShape(s, fill, stroke, altStroke);
    }

    public void drawImage(ImageSource src, AffineTransform tx, BufferedImageOp filter) {
        delegate.drawImage(src, tx, filter);
    }

    public void drawGlyphs(GlyphVector gv, float x, float y, Paint fill, Point2D delta) {
        delegate.drawGlyphs(gv, x, y, fill, delta);
    }

    public FontRenderContext getFontRenderContext() {
        return delegate.getFontRenderContext();
    }

    public RenderingHints.Key[] getRenderingHintKeys() {
        return delegate.getRenderingHintKeys();
    }

    public void setRenderingHint(RenderingHints.Key key, Object value) {
        delegate.setRenderingHint(key, value);
    }

    public Object getRenderingHint(RenderingHints.Key key) {
        return delegate.getRenderingHint(key);
    }

    public void save() {
        delegate.save();
    }

    public void restore() {
        delegate.restore();
    }

    public void finish() {
        delegate.finish();
    }
}
