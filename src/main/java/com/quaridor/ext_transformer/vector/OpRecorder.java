/*
 * Records drawing operations into two parallel growable arrays, one byte opcode per operation and
 * a flat run of operand objects, then snapshots them as a replayable CountedSink. begin resets the
 * recording, record appends to it, and toRecording copies the filled prefix into a RecordingImpl.
 * On replay, RecordingImpl walks the opcodes in order with a single operand cursor, so each opcode
 * must consume exactly the operands it stored. A custom composite set through setComposite marks
 * later drawing operations as composite draws.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.image.ImageSource;
import com.quaridor.ext_transformer.util.ArrayUtils;
import com.quaridor.ext_transformer.util.IntProvider;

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

/**
 * Records graphics stream operations so they can be replayed later.
 */
public class OpRecorder extends RecordingGraphics {
    /**
     * Both arrays start at 1024 slots and double when full; only the first opcodeCount and
     * operandCount entries hold data.
     */
    private byte[] opcodes = new byte[1024];
    private Object[] operands = new Object[1024];

    private int opcodeCount;
    private int operandCount;

    /**
     * alphaComposite holds whether the current composite is custom; compositeDraw turns true once
     * a drawing operation is recorded while it holds.
     */
    private boolean alphaComposite;
    private boolean compositeDraw;

    private Rectangle2D recordBounds;
    private AffineTransform baseTransform;

    /**
     * Initializes the recorder.
     *
     * @param bounds the bounds of this recording
     */
    public void begin(Rectangle2D bounds) {
        begin(bounds, (AffineTransform)null);
    }

    /**
     * Initializes the recorder.
     *
     * @param bounds           the bounds of this recording
     * @param baseTransform    the base transform, or null
     */
    public void begin(Rectangle2D bounds, AffineTransform baseTransform) {
        // The bounds are cloned and the transform copied, so later changes to the caller's objects
        // don't move this recording.
        this.recordBounds = (Rectangle2D)bounds.clone();
        if (baseTransform != null) {
            this.baseTransform = new AffineTransform(baseTransform);
        } else {
            this.baseTransform = null;
        }
        // Resetting the counts discards earlier content but keeps the arrays' grown capacity.
        opcodeCount = operandCount = 0;
    }

    protected AffineTransform getBaseTransform() {
        // Combines the base transform given to begin, which may be null, with the current
        // transform.
        return GeometryUtils.concatTransforms(baseTransform, getTransform2());
    }

    public void setComposite(Composite composite) {
        // The flag is set before delegating, so drawing operations recorded afterwards see it.
        alphaComposite = GeometryUtils.isCustomComposite(composite);
        super.setComposite(composite);
    }

    public boolean isCompositeDraw() {
        return compositeDraw;
    }

    public CountedSink toRecording() {
        // Copies only the filled prefixes, so the returned recording has exact-length arrays that
        // later recording can't change; the operand objects themselves are shared.
        byte[] opcodes = new byte[opcodeCount];
        System.arraycopy(this.opcodes, 0, opcodes, 0, opcodes.length);
        Object[] operands = new Object[operandCount];
        System.arraycopy(this.operands, 0, operands, 0, operands.length);
        return new RecordingImpl(recordBounds, opcodes, operands);
    }

    protected void record(byte opcode, Object op1, Object op2, Object op3, Object op4) {
        // Opcodes 4, 5, 7 and 13 are the ones replay turns into drawShape, drawImage, drawGlyphs
        // and render.
        switch (opcode) {
            // drawing operations
            case 4:
            case 5:
            case 7:
            case 13:
                if (alphaComposite) {
                    compositeDraw = true;
                }
                break;
        }
        // The opcode array doubles when full, e.g. from 1024 to 2048 slots on the 1025th
        // operation.
        if (opcodeCount == opcodes.length) {
            opcodes = (byte[])ArrayUtils.growTo(opcodes, opcodes.length * 2);
        }
        opcodes[opcodeCount++] = opcode;
        int args = argCount(opcode);
        // The room check covers all operands of this operation at once, before any of them is
        // written.
        if (operandCount + args > operands.length) {
            operands = (Object[])ArrayUtils.growTo(operands, operands.length * 2);
        }
        // Cases fall through, so an opcode with n operands stores op1 to opn in consecutive slots
        // starting at operandCount; arguments beyond argCount are dropped.
        switch (args) {
            case 4:
                operands[operandCount + 3] = op4;
            case 3:
                operands[operandCount + 2] = op3;
            case 2:
                operands[operandCount + 1] = op2;
            case 1:
                operands[operandCount] = op1;
                break;
            default:
                break;
        }
        operandCount += args;
    }

    /**
     * Holds the snapshot arrays; getCount is the number of opcodes, which CachingGraphics.render
     * compares with 20 to choose between drawing directly and rendering once into a cached image.
     */
    private static class RecordingImpl implements CountedSink {
        private Rectangle2D bounds;
        private byte[] ops;
        private Object[] operands;

        public RecordingImpl(Rectangle2D bounds, byte[] ops, Object[] operands) {
            this.bounds = bounds;
            this.ops = ops;
            this.operands = operands;
        }

        public int getCount() {
            return ops.length;
        }

        public void renderTo(GraphicsTarget g, Rectangle2D pageSize) {
            // Plain rendering never rebuilds glyph vectors for the target's scale.
            replay(g, pageSize, false);
        }

        public void replay(GraphicsTarget g, Rectangle2D pageSize, boolean scaleText) {
            // When the target page differs from the recorded bounds, the mapping transform is
            // installed inside a save, so the closing restore removes it again.
            boolean transformed = !this.bounds.equals(pageSize);
            if (transformed) {
                g.save();
                g.setTransform(GeometryUtils.rectangleMappingTransform(this.bounds, pageSize));
            }
            // j is the operand cursor; Java evaluates call arguments left to right, so several j++
            // in one call read the operands in their stored order.
            int j = 0, opcount = ops.length;
            for (int i = 0; i < opcount; i++) {
                switch (ops[i]) {
                    case 9:
                        g.restore();
                        break;
                    case 8:
                        g.save();
                        break;
                    case 10:
                        g.finish();
                        break;
                    case 1:
                        // Copied, so the target gets its own instance and the stored transform
                        // stays unchanged across replays.
                        g.setTransform(new AffineTransform((AffineTransform)operands[j++]));
                        break;
                    case 11:
                        g.setRenderingHint((RenderingHints.Key)operands[j++], operands[j++]);
                        break;
                    case 12:
                        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                           RenderingHints.VALUE_ANTIALIAS_ON);
                        break;
                    case 0:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        // not replayed; skip the operands
                        j += RecordingGraphics.argCount(ops[i]);
                        break;
                    case 2:
                        g.setClip((Shape)operands[j++]);
                        break;
                    case 3:
                        g.setComposite((Composite)operands[j++]);
                        break;
                    case 4:
                        g.drawShape((Shape)operands[j++], (Paint)operands[j++],
                                    (Paint)operands[j++], (Stroke)operands[j++]);
                        break;
                    case 7:
                        drawGlyphs(g, (GlyphVector)operands[j++],
                                (float[])operands[j++], (Paint)operands[j++], 
                                (Point2D)operands[j++], scaleText);
                        break;
                    case 5:
                        g.drawImage((ImageSource)operands[j++],
                                    new AffineTransform((AffineTransform)operands[j++]),
                                    (BufferedImageOp)operands[j++]);
                        break;
                    case 13:
                        g.render((Renderer)operands[j++], (Rectangle2D)operands[j++]);
                        break;
                    // Marker and shape operations consume their operands even when the target
                    // lacks the interface, which keeps the cursor aligned for the opcodes after
                    // them.
                    case 18: {
                        VectorMarker marker = (VectorMarker)operands[j++];
                        if (g instanceof StatefulRenderer) {
                            ((StatefulRenderer)g).applyState(marker);
                        }
                        break;
                    }
                    case 19:
                        if (g instanceof StatefulRenderer) {
                            ((StatefulRenderer)g).restoreState();
                        }
                        break;
                    case 20: {
                        Shape shape = (Shape)operands[j++];
                        IntProvider ip = (IntProvider)operands[j++];
                        if (g instanceof ShapeConsumer) {
                            ((ShapeConsumer)g).accept(shape, ip);
                        }
                        break;
                    }
                    default:
                        // An opcode that none of the cases handle stops the replay with an
                        // exception.
                        throw new IllegalArgumentException("Unknown opcode " + ops[i]);
                }
            }
            if (transformed) {
                g.restore(); // restore scaling transform
            }
        }

        /**
         * With scale set and the target's vertical font scale differing from the one the glyph
         * vector was built with, e.g. 2.0 against 1.0, the same glyph codes are rebuilt against
         * the target's FontRenderContext; xy holds x then y.
         */
        private void drawGlyphs(GraphicsTarget g, GlyphVector text, float[] xy,
                                Paint paint, Point2D translation, boolean scale) {
            if (scale) {
                FontRenderContext frc = g.getFontRenderContext();
                float fontScale = (float)frc.getTransform().getScaleY();
                float vectorScale = (float)text.getFontRenderContext().getTransform().getScaleY();
                if (fontScale != vectorScale) {
                    // Recreate the glyphs for the target's scale.
                    int[] codes = new int[text.getNumGlyphs()];
                    text.getGlyphCodes(0, codes.length, codes);
                    text = text.getFont().createGlyphVector(frc, codes);
                }
            }
            g.drawGlyphs(text, xy[0], xy[1], paint, translation);
        }
    }
}
