package com.quaridor.ext_transformer.vector;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;

/**
 * Base of the gradients with several color stops: the stops, how the gradient continues past its
 * ends, the color space it interpolates in, and its transform.
 */
public abstract class MultiGradientPaint implements Paint {
    /**
     * What lies beyond the ends: the end colors (NO_CYCLE), the gradient again (REPEAT), or the
     * gradient mirrored back and forth (REFLECT).
     */
    public static final class CycleMethodEnum {
        private CycleMethodEnum() {
        }
    }

    /**
     * Interpolation in sRGB, or in linear RGB (gamma-correct).
     */
    public static final class ColorSpaceEnum {
        private ColorSpaceEnum() {
        }
    }

    public static final CycleMethodEnum NO_CYCLE = new CycleMethodEnum();
    public static final CycleMethodEnum REPEAT = new CycleMethodEnum();
    public static final CycleMethodEnum REFLECT = new CycleMethodEnum();
    public static final ColorSpaceEnum SRGB = new ColorSpaceEnum();
    public static final ColorSpaceEnum LINEAR_RGB = new ColorSpaceEnum();

    protected final float[] fractions;
    protected final Color[] colors;
    protected final CycleMethodEnum cycleMethod;
    protected final ColorSpaceEnum colorSpace;
    protected final AffineTransform gradientTransform;

    protected MultiGradientPaint(float[] fractions, Color[] colors, CycleMethodEnum cycleMethod,
            ColorSpaceEnum colorSpace, AffineTransform gradientTransform) {
        this.fractions = (float[])fractions.clone();
        this.colors = (Color[])colors.clone();
        this.cycleMethod = cycleMethod;
        this.colorSpace = colorSpace;
        this.gradientTransform = new AffineTransform(gradientTransform);
    }

    /**
     * The gradient transform followed by the device transform.
     */
    protected AffineTransform deviceTransform(AffineTransform xform) {
        AffineTransform t = new AffineTransform(xform);
        t.concatenate(gradientTransform);
        return t;
    }

    public int getTransparency() {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i].getAlpha() != 255) {
                return Transparency.TRANSLUCENT;
            }
        }
        return Transparency.OPAQUE;
    }
}
