/*
 * Describes a linear multi-stop gradient through a builder and makes its paint context. The
 * Builder gathers the end points, stops, transform, interpolation space and lookup flag. build
 * hands the Builder to the private constructor, which copies the points and lets
 * MultiGradientPaint copy the stops and transform, so later changes to the builder's objects do
 * not reach the paint. createContext combines the device and gradient transforms and passes
 * everything to LinearGradientContext.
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
 * A linear gradient from p1 (fraction 0) to p2 (fraction 1) through any number of color stops.
 */
public class MultiStopGradient2 extends MultiGradientPaint {
    public static class Builder {
        private Point2D p1, p2;
        private float[] fractions;
        private Color[] colors;
        /**
         * The defaults are an identity transform, sRGB interpolation and no lookup table.
         */
        private AffineTransform transform = new AffineTransform();
        private ColorSpaceEnum colorSpace = SRGB;
        private boolean useLookupTable;

        public Builder(Point2D p1, Point2D p2, float[] fractions, Color[] colors) {
            this.p1 = p1;
            this.p2 = p2;
            this.fractions = fractions;
            this.colors = colors;
        }

        public Builder transform(AffineTransform transform) {
            this.transform = transform;
            return this;
        }

        /**
         * Interpolate in linear RGB.
         */
        public Builder useGamma(boolean useGamma) {
            colorSpace = useGamma ? LINEAR_RGB : SRGB;
            return this;
        }

        /**
         * Fill through one lookup table for the whole gradient.
         */
        public Builder setFlag(boolean useLookupTable) {
            this.useLookupTable = useLookupTable;
            return this;
        }

        public Paint build() {
            return new MultiStopGradient2(this);
        }
    }

    private final Point2D p1, p2;
    private final boolean useLookupTable;

    private MultiStopGradient2(Builder b) {
        // The cycle method is fixed at NO_CYCLE; the builder offers no way to change it.
        super(b.fractions, b.colors, NO_CYCLE, b.colorSpace, b.transform);
        p1 = (Point2D)b.p1.clone();
        p2 = (Point2D)b.p2.clone();
        useLookupTable = b.useLookupTable;
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        try {
            return new LinearGradientContext(cm, deviceBounds, userBounds, deviceTransform(xform), hints,
                    p1, p2, fractions, colors, cycleMethod, colorSpace, useLookupTable);
        } catch (NoninvertibleTransformException e) {
            // WrappedException leaves a method that declares no checked exception, so it is
            // unchecked; a singular combined transform surfaces through it.
            throw new WrappedException(e);
        }
    }
}
