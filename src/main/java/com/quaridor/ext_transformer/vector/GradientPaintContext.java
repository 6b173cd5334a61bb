/*
 * Builds the color tables and the pixel buffer shared by the multi-stop gradient paint contexts.
 * The constructor inverts the device transform into a00..a12, pads the stops out to 0 and 1, and
 * precomputes a 256-step ARGB ramp per interval and a lookupSize + 1 table over the whole
 * gradient. colorAt and antialiasedColorAt turn a gradient position t into a color through that
 * table, for the subclass's fillRaster, which getRaster calls with a reused raster.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

/**
 * Shared part of the multi-stop gradient contexts. a00..a12 map device space to gradient space.
 * The stops are normalised to run from 0 to 1; gradients[i] is a 256-entry ARGB ramp from stop i
 * to stop i + 1, and lookupTable has lookupSize + 1 entries for t from 0 to 1.
 */
abstract class GradientPaintContext implements PaintContext {
    private static final ColorModel RGB = ColorModel.getRGBdefault();

    protected float a00, a01, a02, a10, a11, a12;
    protected MultiGradientPaint.CycleMethodEnum cycleMethod;
    protected boolean simpleLookup;
    protected boolean hasDiscontinuity;
    protected int startColor, endColor;
    protected int fractionCount;
    protected float[] fractions;
    protected float[] intervalWidths;
    protected int[][] gradients;
    protected int[] lookupTable;
    protected int lookupSize = 256;

    private final boolean linear;
    private WritableRaster saved;

    protected GradientPaintContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform t, RenderingHints hints, float[] fractions, Color[] colors,
            MultiGradientPaint.CycleMethodEnum cycleMethod, MultiGradientPaint.ColorSpaceEnum colorSpace,
            boolean useLookupTable) throws NoninvertibleTransformException {
        // createInverse throws NoninvertibleTransformException for a singular transform, so no
        // context is built for one. The six entries map a device point to gradient space as x' =
        // a00*x + a01*y + a02 and y' = a10*x + a11*y + a12.
        AffineTransform inverse = t.createInverse();
        a00 = (float)inverse.getScaleX();
        a01 = (float)inverse.getShearX();
        a02 = (float)inverse.getTranslateX();
        a10 = (float)inverse.getShearY();
        a11 = (float)inverse.getScaleY();
        a12 = (float)inverse.getTranslateY();
        this.cycleMethod = cycleMethod;
        this.simpleLookup = useLookupTable;
        linear = colorSpace == MultiGradientPaint.LINEAR_RGB;

        // The end colors stand at 0 and 1 where the stops do not reach them.
        int n = fractions.length;
        // Example: stops {0.25, 0.75} in red and blue become {0, 0.25, 0.75, 1} colored red, red,
        // blue, blue, so fractionCount is 4 and there are three intervals.
        boolean addStart = fractions[0] > 0, addEnd = fractions[n - 1] < 1;
        fractionCount = n + (addStart ? 1 : 0) + (addEnd ? 1 : 0);
        this.fractions = new float[fractionCount];
        int[] argb = new int[fractionCount];
        int k = 0;
        // Only the color is written for an added start; this.fractions[0] keeps the array default
        // of 0.
        if (addStart) {
            argb[k++] = colors[0].getRGB();
        }
        for (int i = 0; i < n; i++) {
            this.fractions[k] = fractions[i];
            argb[k++] = colors[i].getRGB();
        }
        if (addEnd) {
            this.fractions[k] = 1;
            argb[k] = colors[n - 1].getRGB();
        }
        // These are what colorAt returns for NO_CYCLE outside [0, 1].
        startColor = argb[0];
        endColor = argb[fractionCount - 1];

        intervalWidths = new float[fractionCount - 1];
        gradients = new int[fractionCount - 1][256];
        for (int i = 0; i < fractionCount - 1; i++) {
            intervalWidths[i] = this.fractions[i + 1] - this.fractions[i];
            // Two stops at one fraction with different colors form a hard edge.
            if (intervalWidths[i] == 0 && argb[i] != argb[i + 1]) {
                hasDiscontinuity = true;
            }
            for (int j = 0; j < 256; j++) {
                gradients[i][j] = interpolate(argb[i], argb[i + 1], j / 255f);
            }
        }

        lookupTable = new int[lookupSize + 1];
        int idx = 0;
        // Example with stops {0, 0.25, 0.75, 1}: j = 128 gives f = 0.5. idx moves past 0.25 to
        // interval 1 and stops there, since 0.5 is not above 0.75. The ramp index is then (0.5 -
        // 0.25) * 255 / 0.5 + 0.5 = 128. The bound fractionCount - 2 keeps idx on the last
        // interval at f = 1.
        for (int j = 0; j <= lookupSize; j++) {
            float f = j / (float)lookupSize;
            while (idx < fractionCount - 2 && f > this.fractions[idx + 1]) {
                idx++;
            }
            // A zero-width interval cannot be divided by, so it takes the later stop's color.
            lookupTable[j] = intervalWidths[idx] == 0 ? argb[idx + 1]
                    : gradients[idx][(int)((f - this.fractions[idx]) * 255 / intervalWidths[idx] + 0.5f)];
        }
    }

    /**
     * Goes channel by channel from alpha (shift 24) down to blue. Alpha is always interpolated
     * straight, while in linear mode the color channels pass through linear light. Example,
     * halfway from 0 to 255: sRGB gives 127.5, rounded to 128; in linear mode the midpoint is 0.5,
     * which toSrgb turns into about 187.5, rounded to 188.
     */
    private int interpolate(int c1, int c2, float f) {
        int result = 0;
        for (int shift = 24; shift >= 0; shift -= 8) {
            float v1 = (c1 >>> shift) & 0xff, v2 = (c2 >>> shift) & 0xff;
            float v;
            if (linear && shift != 24) {
                v = toSrgb(toLinear(v1) + f * (toLinear(v2) - toLinear(v1)));
            } else {
                v = v1 + f * (v2 - v1);
            }
            result |= ((int)(v + 0.5f) & 0xff) << shift;
        }
        return result;
    }

    /**
     * The sRGB decoding curve, taking a 0..255 channel to a 0..1 linear value; toSrgb is its
     * inverse and returns 0..255.
     */
    private static float toLinear(float v) {
        v /= 255;
        return v <= 0.04045f ? v / 12.92f : (float)Math.pow((v + 0.055) / 1.055, 2.4);
    }

    private static float toSrgb(float v) {
        return 255 * (v <= 0.0031308f ? v * 12.92f : (float)(1.055 * Math.pow(v, 1 / 2.4) - 0.055));
    }

    /**
     * The color at t, with the cycle method applied.
     */
    protected int colorAt(float t) {
        // REPEAT maps 1.25 to 0.25 and -0.25 to 0.75. REFLECT maps 1.25 to 0.75 and -0.5 to 0.5.
        // NO_CYCLE clamps to the end colors. Afterwards t lies in [0, 1], so the index stays
        // within the lookupSize + 1 entries.
        if (cycleMethod == MultiGradientPaint.REPEAT) {
            t -= (float)Math.floor(t);
        } else if (cycleMethod == MultiGradientPaint.REFLECT) {
            t = Math.abs(t) % 2;
            if (t > 1) {
                t = 2 - t;
            }
        } else if (t <= 0) {
            return startColor;
        } else if (t >= 1) {
            return endColor;
        }
        return lookupTable[(int)(t * lookupSize + 0.5f)];
    }

    /**
     * The average color over [t - width/2, t + width/2].
     */
    protected int antialiasedColorAt(float t, float width) {
        // Uses at most 16 samples, about one per lookup entry the span covers. Width 0.01 gives
        // ceil(2.56) = 3 samples at evenly spaced midpoints. A zero, negative or very small width
        // falls back to a single color.
        int samples = Math.min(16, (int)Math.ceil(width * lookupSize));
        if (samples <= 1) {
            return colorAt(t);
        }
        int a = 0, r = 0, g = 0, b = 0;
        for (int i = 0; i < samples; i++) {
            int c = colorAt(t - width / 2 + width * (i + 0.5f) / samples);
            // Alpha is read with >>> so that it is not sign-extended. Each channel sum is divided
            // by samples, and the division truncates.
            a += c >>> 24;
            r += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
        }
        return (a / samples) << 24 | (r / samples) << 16 | (g / samples) << 8 | b / samples;
    }

    /**
     * Fills w x h pixels for device (x, y) from pixels[off]; rows are w + adjust apart.
     */
    protected abstract void fillRaster(int[] pixels, int off, int adjust, int x, int y, int w, int h);

    public ColorModel getColorModel() {
        return RGB;
    }

    public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster raster = saved;
        // The saved raster is kept while it is at least w x h and is replaced only by a larger
        // request. A returned raster can therefore be bigger than asked for, and the next call
        // overwrites it.
        if (raster == null || raster.getWidth() < w || raster.getHeight() < h) {
            raster = saved = RGB.createCompatibleWritableRaster(w, h);
        }
        DataBufferInt buffer = (DataBufferInt)raster.getDataBuffer();
        // adjust is the gap between rows: with a raster 100 wide and w = 60, fillRaster skips 40
        // ints after each row.
        int stride = ((SinglePixelPackedSampleModel)raster.getSampleModel()).getScanlineStride();
        fillRaster(buffer.getData(), buffer.getOffset(), stride - w, x, y, w, h);
        return raster;
    }

    public void dispose() {
        saved = null;
    }
}
