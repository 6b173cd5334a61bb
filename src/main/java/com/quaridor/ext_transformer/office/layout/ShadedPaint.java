/*
 * Carries a run's text color together with its outline, shadow, effect index and fill settings, so
 * later rendering can read these from the paint set as the run's FOREGROUND attribute. createPaint
 * builds the wrapper only when at least one of these settings is active and otherwise returns the
 * plain color. As a Paint it draws exactly like its base color, delegating transparency and paint
 * contexts to it.
 */
package com.quaridor.ext_transformer.office.layout;

import com.quaridor.ext_transformer.office.MetricSource;
import com.quaridor.ext_transformer.office.PropertyAccessor;
import com.quaridor.ext_transformer.vector.PaintSupplier;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class ShadedPaint implements Paint, PaintSupplier {

    /**
     * Metrics 4 and 5 switch outline and shadow, and metric 9 is the same effect index that
     * FontRunStyler uses to shrink the font to two thirds.
     */
    public static Paint createPaint(Color foreground, LayoutContext context,
            MetricSource metrics) {

        boolean effectoutline = metrics.getMetric(4) != 0;
        boolean effectshadow = metrics.getMetric(5) != 0;
        int effectIndex = metrics.getMetric(9);

        PropertyAccessor accessor = new PropertyAccessor(context.getStyles(),
            context.getTheme());

        // Fill counts only when property 574 is set and property 443 is not.
        boolean hasFill = accessor.getBoolean(574) &&
            !accessor.getBoolean(443);

        // The accent color and the two point offsets are read only with a fill; without one they
        // stay null and 0.
        if (effectoutline || effectshadow || effectIndex != 0 || hasFill) {
            return new ShadedPaint(foreground, context.getDefaultColor(),
                effectoutline, effectshadow, effectIndex,
                hasFill,
                hasFill ? accessor.getColor(513) : null,
                hasFill ? (float) accessor.getPoints(517) : 0.0f,
                hasFill ? (float) accessor.getPoints(518) : 0.0f
            );
        }
        else {
            // With no effect and no fill, the caller gets the color itself, so a run's FOREGROUND
            // may be either a Color or a ShadedPaint.
            return foreground;
        }
    }

    private final Color baseColor;
    private final Color backColor;

    private final boolean outlined;
    private final boolean shadowed;
    private final int effectBits;

    private final boolean hasFill;
    private final Color accentColor;
    private final float offsetX;
    private final float offsetY;

    private ShadedPaint(Color baseColor, Color backColor, boolean outlined,
            boolean shadowed, int effectBits, boolean hasFill, Color accentColor,
            float offsetX, float offsetY) {

        this.baseColor = baseColor;
        this.backColor = backColor;

        this.outlined = outlined;
        this.shadowed = shadowed;
        this.effectBits = effectBits;

        this.hasFill = hasFill;
        this.accentColor = accentColor;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public Color getBaseColor() {
        return baseColor;
    }

    /**
     * Exposes the base color as the supplied paint, so suppliers see the plain text color rather
     * than the wrapper.
     */
    public Paint getPaint() {
        return baseColor;
    }

    public Color getBackColor() {
        return backColor;
    }

    public boolean isOutlined() {
        return outlined;
    }

    public boolean isShadowed() {
        return shadowed;
    }

    public int getEffectBits() {
        return effectBits;
    }

    public boolean hasFill() {
        return hasFill;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public Color getAccentColor() {
        return accentColor;
    }

    public int getTransparency() {
        return baseColor.getTransparency();
    }

    /**
     * Painting ignores the effect flags here and fills with the base color; the flags only matter
     * to code that inspects the wrapper.
     */
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
            Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {

        return baseColor.createContext(cm, deviceBounds, userBounds, xform,
            hints);
    }
}
