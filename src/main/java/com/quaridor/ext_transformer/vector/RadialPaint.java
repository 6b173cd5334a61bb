/*
 * Describes a radial multi-stop gradient through a builder and makes its paint context. The
 * Builder holds the center, radius, stops, transform and the cyclic flag. The private constructor
 * turns the flag into REFLECT or NO_CYCLE, stores the center as floats, and lets
 * MultiGradientPaint copy the stops and transform. createContext passes all of these, with the
 * device and gradient transforms combined, to FocusRadialPaintContext.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.util.WrappedException;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A radial gradient from the center (fraction 0) to the circle of the radius (fraction 1).
 * Cyclic, it reflects back and forth beyond the circle; otherwise it keeps the last color.
 */
public class RadialPaint extends MultiGradientPaint {
    public static class Builder {
        private Point2D center;
        private float radius;
        private float[] fractions;
        private Color[] colors;
        /**
         * Stays the identity unless setTransform is called.
         */
        private AffineTransform transform = new AffineTransform();
        private boolean cyclic;

        public Builder(Point2D center, float radius, float[] fractions, Color[] colors) {
            this.center = center;
            this.radius = radius;
            this.fractions = fractions;
            this.colors = colors;
        }

        public Builder setTransform(AffineTransform transform) {
            this.transform = transform;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Paint build() {
            return new RadialPaint(this);
        }
    }

    private final float cx, cy, radius;

    private RadialPaint(Builder b) {
        // Interpolation is always sRGB; the builder has no option for linear RGB.
        super(b.fractions, b.colors, b.cyclic ? REFLECT : NO_CYCLE, SRGB, b.transform);
        cx = (float)b.center.getX();
        cy = (float)b.center.getY();
        radius = b.radius;
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        try {
            // The center coordinates are passed twice, and the last argument is always true.
            return new FocusRadialPaintContext(cm, deviceBounds, userBounds, deviceTransform(xform), hints,
                    cx, cy, radius, cx, cy, fractions, colors, cycleMethod, colorSpace, true);
        } catch (NoninvertibleTransformException e) {
            // A singular combined transform comes out as an unchecked WrappedException.
            throw new WrappedException(e);
        }
    }
}
