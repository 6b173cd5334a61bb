/*
 * Keeps a GraphicsTarget's transform, clip, composite, rendering hints and alpha in a State
 * object. save pushes the current State and carries on with a clone, and restore pops it back.
 * Transforms are concatenated, clips are stored in transformed space and intersected, and getClip
 * maps the stored clip back through the inverse transform. Glyph drawing adjusts the origin and
 * leaves the drawing to subclasses through drawGlyphVector, and finish requires every save to have
 * been restored.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.util.WrappedException;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A graphics target with no sharing between saved and restored state.
 * Also, an unbounded number of saves and restores is allowed.
 */
public abstract class StatefulGraphics implements GraphicsTarget {
    /**
     * clone copies transform and hints because both are mutated in place by concatenate and put;
     * clip and composite are only replaced, so sharing them doesn't leak changes between saved and
     * current state.
     */
    private static class State implements Cloneable {
        public AffineTransform transform = new AffineTransform();
        public Shape clip;
        public Composite composite = AlphaComposite.SrcOver;
        public RenderingHints hints = new RenderingHints(null);
        /**
         * Alpha of the last AlphaComposite set; other composites leave it unchanged.
         */
        public float alpha = 1.0f;

        public Object clone() {
            try {
                State newState = (State)super.clone();
                newState.transform = new AffineTransform(transform);
                newState.hints = new RenderingHints((Map) hints);
                return newState;
            } catch (CloneNotSupportedException ex) {
                throw new WrappedException(ex);
            }
        }
    }

    /**
     * Saved State objects, the most recent at the end.
     */
    private List saveStack = new ArrayList();
    private State state = new State();
    private static final RenderingHints.Key[]
        EMPTY_KEYS = new RenderingHints.Key[0];

    // transform-independent methods

    public FontRenderContext getFontRenderContext() {
        // Hints compare by identity with the ON constants, so a missing hint counts as off; the
        // current transform is used, so metrics follow it.
        boolean antialias =
            getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING) ==
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
        boolean fractional =
            getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS) ==
            RenderingHints.VALUE_FRACTIONALMETRICS_ON;
        return new FontRenderContext(getBaseTransform(), antialias, fractional);
    }

    protected AffineTransform getBaseTransform() {
        return getTransform2();
    }

    public void render(Renderer renderer, Rectangle2D rect) {
        // Runs immediately against this target, so the renderer's calls go through this object's
        // state.
        renderer.renderTo(this, rect);
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        state.hints.put(hintKey, hintValue);
    }

    public RenderingHints.Key[] getRenderingHintKeys() {
        return (RenderingHints.Key[])
            state.hints.keySet().toArray(EMPTY_KEYS);
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return state.hints.get(hintKey);
    }

    // transform-dependent methods

    public AffineTransform getTransform2() {
        return new AffineTransform(state.transform);
    }

    public void setTransform(AffineTransform newTransform) {
        // concatenate with the current transform
        state.transform.concatenate(newTransform);
    }

    public Shape getClip() {
        // the stored clip is in transformed space
        try {
            if (state.clip == null) {
                return null;
            }
            // A singular transform, such as a zero scale, can't be inverted; null is then returned
            // as if there were no clip.
            AffineTransform outputTransform = state.transform.createInverse();
            return outputTransform.createTransformedShape(state.clip);
        } catch (NoninvertibleTransformException ex) {
            return null;
        }
    }

    /**
     * Intersects the current clip with the given shape, after applying
     * the current transform to it.
     */
    public void setClip(Shape clip) {
        // apply the current transformation; see getClip()
        if (clip != null) {
            // Converted with the transform current now, so a later transform change doesn't move
            // this clip.
            clip = state.transform.createTransformedShape(clip);
        }

        if (state.clip != null) {
            // A null clip is ignored once a clip exists, so within one State the clip can only
            // shrink; only restore brings back a wider one.
            if (clip != null) {
                Area newClip = new Area(state.clip);
                newClip.intersect(new Area(clip));
                state.clip = new GeneralPath(newClip);
            }
        } else {
            state.clip = clip;
        }
    }

    public Composite getComposite() {
        return state.composite;
    }

    public void setComposite(Composite comp) {
        if (comp == null) {
            // Rejecting null keeps a composite in the state at all times.
            throw new NullPointerException("Composite cannot be null");
        } else {
            state.composite = comp;
            // keep the alpha of an AlphaComposite
            if (comp instanceof AlphaComposite) {
                state.alpha = ((AlphaComposite)comp).getAlpha();
            }
        }
    }

    public void save() {
        // The current State object itself is pushed and work continues on a clone, so later
        // changes never touch the saved copy.
        saveStack.add(state);
        state = (State)state.clone();
    }

    public void restore() {
        // Restoring with an empty stack throws IndexOutOfBoundsException from the list.
        state = (State)saveStack.remove(saveStack.size() - 1);
    }

    public void finish() {
        if (saveStack.size() > 0) {
            throw new IllegalStateException("unbalanced save/restore");
        }
    }

    public void drawGlyphs(GlyphVector glyphs,
                           float x,
                           float y,
                           Paint paint,
                           Point2D rotationPoint) {
        // offset the origin
        if (rotationPoint != null) {
            // The point is added as an offset: drawing at (10,20) with point (3,-4) uses (13,16).
            x += rotationPoint.getX();
            y += rotationPoint.getY();
        }

        // delegate to drawGlyphVector
        drawGlyphVector(glyphs, x, y, paint);
    }

    public abstract void drawGlyphVector(GlyphVector glyphs,
                                         float x,
                                         float y,
                                         Paint paint);
}
