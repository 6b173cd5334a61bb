/*
 * Specialises the triangle gradient to one float value per vertex, storing each float's raw bits
 * in the int slots passed to the superclass and decoding them again when painting. Subclasses
 * supply a Function that turns an interpolated float into the int written to each pixel.
 * createGradientContext builds that Function once, then returns a ScanlineMask whose scanline fill
 * steps the float linearly from the extent's left value to its right value and maps each pixel
 * through the Function.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * Triangle gradient whose vertex values are floats stored as raw int
 * bits.
 */
public abstract class ColorGradient extends TriangleGradient {
    public ColorGradient(Point2D v1,
                         Point2D v2,
                         Point2D v3,
                         float c1,
                         float c2,
                         float c3) {
        super(v1, v2, v3,
              Float.floatToRawIntBits(c1), Float.floatToRawIntBits(c2),
              Float.floatToRawIntBits(c3));
    }

    protected abstract Function createFunction(Rectangle rasterBounds,
                                               int[] leftEdges,
                                               int[] rightEdges,
                                               int[] leftValues,
                                               int[] rightValues);

    /**
     * Maps an interpolated float to the int stored for one pixel; called once per pixel of each
     * non-empty scanline.
     */
    public static abstract class Function {
        public abstract int evaluate(float percent);
    }

    /**
     * Interpolates the decoded floats rather than the raw bits: bits of 0.0f and 1.0f at percent
     * 0.25 give the bits of 0.25f, whereas mixing the ints directly would not.
     */
    protected int mixColor(int c1, int c2, double percent) {
        float r1 = Float.intBitsToFloat(c1);
        float r2 = Float.intBitsToFloat(c2);
        float result = (float)(r1 + (r2 - r1) * percent);
        return Float.floatToRawIntBits(result);
    }

    protected PaintContext createGradientContext(Rectangle rasterBounds,
                                                 int[] leftEdges,
                                                 int[] rightEdges,
                                                 int[] leftValues,
                                                 int[] rightValues) {
        final Function function =
            createFunction(rasterBounds, leftEdges, rightEdges, leftValues, rightValues);

        // interpolate the values along each scanline
        return new ScanlineMask(rasterBounds, leftEdges, rightEdges) {
            protected void fillScanline(int tileX,
                                        int tileY,
                                        int extentIndex,
                                        int minx,
                                        int maxx,
                                        int[] pixels) {
                int width = rightEdges[extentIndex] - leftEdges[extentIndex];
                // A zero-width extent is skipped, which avoids division by zero. pixels is not
                // written for that scanline.
                if (width != 0) {
                    float firstValue = Float.intBitsToFloat(leftValues[extentIndex]);
                    // Per-pixel change across the extent, e.g. values 0 and 1 over width 4 give a
                    // step of 0.25.
                    float step = (Float.intBitsToFloat(rightValues[extentIndex]) -
                                    firstValue) / width;
                    // When the tile starts right of the extent's left edge, the start value skips
                    // the pixels already passed: left edge 10, tileX 16 and step 0.5 start at
                    // firstValue + 3.
                    int diff = Math.max(0, tileX - leftEdges[extentIndex]);
                    float value = firstValue + step * diff;
                    for (int i = minx; i < maxx; i++, value += step) {
                        pixels[i] = function.evaluate(value);
                    }
                }
            }
        };
    }
}
