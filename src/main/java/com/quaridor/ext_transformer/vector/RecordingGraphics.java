/*
 * Turns each graphics call into an opcode with up to four arguments for a subclass to store. Calls
 * that change state first update the inherited StatefulGraphics state, so queries stay correct
 * during recording, and then record; drawing calls are only recorded. Transforms are copied before
 * recording so later changes by the caller don't alter the entry, while other arguments are
 * recorded as passed. argCount gives how many leading arguments each opcode uses.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.image.ImageSource;
import com.quaridor.ext_transformer.util.IntProvider;

import java.awt.Composite;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImageOp;

/**
 * Records graphics operations as an opcode with up to four arguments.
 */
public abstract class RecordingGraphics extends StatefulGraphics implements StatefulRenderer, ShapeConsumer {
    protected abstract void record(byte opcode,
                                   Object arg1,
                                   Object arg2,
                                   Object arg3,
                                   Object arg4);

    // number of arguments recorded for each opcode
    protected static int argCount(byte opcode) {
        // Counts match the record calls here: opcode 4 uses all four, and 7 packs x and y into one
        // float array so it also uses four. Byte values absent from the switch, such as 6, raise
        // IllegalArgumentException.
        switch (opcode) {
            case 0:
            case 8:
            case 9:
            case 10:
            case 12:
            case 19:
                return 0;
            case 1:
            case 2:
            case 3:
            case 14:
            case 18:
                return 1;
            case 4:
            case 7:
            case 17:
                return 4;
            case 5:
            case 16:
                return 3;
            case 11:
            case 13:
            case 15:
            case 20:
                return 2;
            default:
                throw new IllegalArgumentException("Unknown opcode " + opcode);
        }
    }

    public void setRenderingHint(RenderingHints.Key key, Object value) {
        super.setRenderingHint(key, value);
        record((byte) 11,
               key,
               value,
               null,
               null);
    }

    /**
     * Only recorded: the renderer is not run now, unlike in StatefulGraphics, so its output stays
     * a single entry.
     */
    public void render(Renderer renderer, Rectangle2D rect) {
        record((byte) 13,
               renderer,
               rect,
               null,
               null);
    }

    public void setTransform(AffineTransform transform) {
        // The superclass concatenates rather than replaces, so the entry holds the relative
        // transform passed in, not the resulting total.
        super.setTransform(transform);
        record((byte) 1,
               new AffineTransform(transform),
               null,
               null,
               null);
    }

    public void setClip(Shape shape) {
        // The entry holds the caller's untransformed shape, while the superclass stores its
        // transformed intersection.
        super.setClip(shape);
        record((byte) 2,
               shape,
               null,
               null,
               null);
    }

    public void setComposite(Composite composite) {
        super.setComposite(composite);
        record((byte) 3,
               composite,
               null,
               null,
               null);
    }

    public void drawShape(Shape shape, Paint fillPaint, Paint strokePaint, Stroke stroke) {
        record((byte) 4,
               shape,
               fillPaint,
               strokePaint,
               stroke);
    }

    public void drawImage(ImageSource image, AffineTransform transform, BufferedImageOp filter) {
        record((byte) 5,
               image,
               new AffineTransform(transform),
               filter,
               null);
    }

    public void drawGlyphs(GlyphVector glyphs, float x, float y,
                           Paint paint, Point2D offset) {
        // x and y share one array so the call fits the four-argument record.
        record((byte) 7,
               glyphs,
               new float[] { x, y },
               paint,
               offset);
    }

    /**
     * drawGlyphs is overridden here to record directly, so the superclass path that calls this
     * method is not taken.
     */
    public void drawGlyphVector(GlyphVector glyphs, float x, float y, Paint paint) {
        // should be impossible
        throw new IllegalStateException("should be impossible");
    }

    public void save() {
        // The superclass runs first so state queries match the recorded sequence.
        super.save();
        record((byte) 8,
               null,
               null,
               null,
               null);
    }

    public void restore() {
        // With nothing saved the superclass throws before anything is recorded.
        super.restore();
        record((byte) 9,
               null,
               null,
               null,
               null);
    }

    public void finish() {
        // The balance check runs first, so an unbalanced sequence gets no opcode 10.
        super.finish();
        record((byte) 10,
               null,
               null,
               null,
               null);
    }

    public void applyState(VectorMarker state) {
        // Recorded only; no inherited state changes.
        record((byte) 18,
               state,
               null,
               null,
               null);
    }

    public void restoreState() {
        record((byte) 19,
               null,
               null,
               null,
               null);
    }

    public void accept(Shape shape, IntProvider provider) {
        record((byte) 20,
               shape,
               provider,
               null,
               null);
    }
}
