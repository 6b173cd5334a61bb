/*
 * Computes colors for a gradient with any number of stops by interpolating between the two stops
 * that bracket a parameter. createFunction samples colorAt into a table sized from the scan spans
 * and returns a Function that reads from it.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Arrays;

public class MultiStopGradient extends ColorGradient implements CustomPaint {

    private float[] offsets;
    private Color[] colors;

    public MultiStopGradient(Point2D start, Point2D end,
                             Point2D focus,
                             float startOfRuler, float rulerLength, float lineWidth,
                             float[] offsets, Color[] colors) {
        super(start, end, focus, startOfRuler, rulerLength, lineWidth);
        this.offsets = offsets;
        this.colors = colors;
    }


    protected Function createFunction(Rectangle bounds,
                                      int[] startX,
                                      int[] endX,
                                      int[] startXFract,
                                      int[] endXFract) {
        // startXFract and endXFract carry float parameters as raw bits; for each row whose
        // parameter changes, span width over parameter change gives pixels per unit of parameter,
        // and the largest sets the table resolution.
        int i = bounds.height;
        float maxParm = 0;
        while (i-- > 0) {
            float startParm = Float.intBitsToFloat(startXFract[i]);
            float endParm = Float.intBitsToFloat(endXFract[i]);
            if (startParm != endParm) {
                maxParm = Math.max(maxParm, (float) (endX[i] - startX[i]) / Math.abs(endParm - startParm));
            }
        }
        // Example: 200 pixels over a change of 0.5 give 400, a width of 300 caps it at 300, and a
        // height of 50 leaves 300 entries.
        int maxEntries = Math.max(bounds.height, Math.min(bounds.width, (int) maxParm));
        final int[] lut = new int[maxEntries];
        final int cnt = maxEntries;
        for (int x = 0; x < lut.length; x++) {
            lut[x] = colorAt(((float) x) / cnt);
        }
        return new Function() {
            public int evaluate(float settableParm) {
                // Parameters of 1 or more read the last entry.
                int idx = Math.min(cnt - 1, (int) (settableParm * cnt));
                return lut[idx];
            }
        };
    }

    protected int colorAt(float parm) {
        // offsets must be sorted ascending; a miss encodes the insertion point, e.g. offsets 0,
        // 0.5, 1 and parm 0.25 give -2, so pos 1 and a weight of 0.5 between colors 0 and 1, while
        // points before the first or past the last stop take that end's color.
        int pos = Arrays.binarySearch(offsets, parm);
        if (pos < 0) {
            pos = -(pos + 1);
            if (pos == 0) {
                return colors[0].getRGB();
            }
            if (pos == offsets.length) {
                return colors[pos - 1].getRGB();
            }
            int before = pos - 1;
            float localWeight = (parm - offsets[before]) / (offsets[pos] - offsets[before]);
            return GeometryUtils.lerpArgb(colors[before].getRGB(), colors[pos].getRGB(), localWeight);
        } else {
            return colors[pos].getRGB();
        }
    }
}
