/*
 * Fills device pixels with a linear gradient by computing, for each pixel, a parameter along the
 * start-to-end axis and turning it into a color. The constructor reduces the geometry to three
 * numbers: the parameter at the device origin and its change per pixel step in x and per row, so
 * each pixel costs one addition. fillRaster picks a fill routine from the quality setting, the
 * inherited simpleLookup flag and the cycle method. The stops, per-interval color tables, single
 * lookup table and end colors all come from the GradientPaintContext superclass.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

final class LinearGradientContext extends GradientPaintContext {
    /**
     * Parameter change per pixel step in x; zero means each row is a single color.
     */
    private float slope;
    /**
     * Parameter change per step down one row.
     */
    private float parmSlope;
    /**
     * Parameter value at device pixel (0, 0).
     */
    private float parm;
    /**
     * Larger of the absolute x and y steps, passed to antialiasedColorAt with every sample.
     */
    private float fastWidthFactor;
    /**
     * Either 1 or 3, as chosen in the constructor.
     */
    private int quality;

    public LinearGradientContext(ColorModel cm,
                                 Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform t,
                                 RenderingHints hints,
                                 Point2D start, Point2D end,
                                 float fractions[], Color colors[],
                                 MultiGradientPaint.CycleMethodEnum cycleMethod,
                                 MultiGradientPaint.ColorSpaceEnum colorSpace,
                                 boolean useLookupTable)
            throws NoninvertibleTransformException {
        super(cm, deviceBounds, userBounds, t, hints,
                fractions, colors, cycleMethod, colorSpace, useLookupTable);

        Point2D.Float p1 = new Point2D.Float((float) start.getX(), (float) start.getY());
        Point2D.Float p2 = new Point2D.Float((float) end.getX(), (float) end.getY());


        // The parameter of a point P is (P minus start) dotted with the axis, divided by the
        // squared axis length, so it is 0 at start and 1 at end; start and end must differ or
        // numSquared is zero.
        float dx = p2.x - p1.x;
        float dy = p2.y - p1.y;
        float numSquared = dx * dx + dy * dy;
        float y = dy / numSquared;
        float x = dx / numSquared;
        // Treating a00 through a12 as the map from device pixels into gradient space, slope and
        // parmSlope are the changes of the parameter per device step in x and y. Example: start
        // (0,0), end (100,0) and an identity map give numSquared 10000, x 0.01, slope 0.01,
        // parmSlope 0 and parm 0, so the gradient spans 100 pixels.
        slope = x * a00 + y * a10;
        parmSlope = x * a01 + y * a11;
        float absSlope = Math.abs(slope);
        float absParmSlope = Math.abs(parmSlope);
        if (absSlope > absParmSlope) {
            fastWidthFactor = absSlope;
        } else {
            fastWidthFactor = absParmSlope;
        }
        parm = x * (a02 - p1.x) + y * (a12 - p1.y);

        Object colorHint = hints.get(RenderingHints.KEY_COLOR_RENDERING);
        Object renderingHint = hints.get(RenderingHints.KEY_RENDERING);
        // quality 3 makes fillRaster use antialiased sampling
        quality = 1;
        // Antialiasing is considered only when hard color jumps can appear, at repeat wraps or
        // stop discontinuities; a color rendering hint, when present, overrides the general
        // rendering hint.
        if (cycleMethod == MultiGradientPaint.REPEAT || hasDiscontinuity) {
            if (renderingHint == RenderingHints.VALUE_RENDER_QUALITY) {
                quality = 3;
            }
            if (colorHint == RenderingHints.VALUE_COLOR_RENDER_SPEED) {
                quality = 1;
            } else if (colorHint == RenderingHints.VALUE_COLOR_RENDER_QUALITY) {
                quality = 3;
            }
        }
    }


    /**
     * Fills NO_CYCLE rows when the single lookup table is not in use: each row gets one end color
     * before the gradient, a walk through the stops using 16.16 fixed-point indexes into each
     * interval's table, then the other end color.
     */
    protected void fillSegments(final int[] pixels, int off, int adjust,
                                int x,
                                int y,
                                int w,
                                int h) {
        // Parameter at column x of device row 0; each row then adds parmSlope times its y.
        float seedParm = slope * x + parm;
        while (h-- > 0) {

            float contextParm = seedParm + parmSlope * y;

            int pos = off;
            // off moves on to the next row's start now, skipping adjust extra entries, while pos
            // walks the current row.
            off += w + adjust;
            y++;
            int needs = pos + w;

            // With a zero slope the parameter is constant along the row, so one color is computed
            // and repeated.
            if (slope == 0.0f) {
                int color;
                if (contextParm <= 0.0f) {
                    color = startColor;
                } else if (contextParm >= 1.0f) {
                    color = endColor;
                } else {
                    // Linear search for the last stop not above contextParm, so contextParm lies
                    // in interval idx.
                    int idx = 0;
                    while (idx < fractionCount - 1) {
                        if (contextParm < fractions[idx + 1]) {
                            break;
                        }
                        idx++;
                    }
                    // Position inside the interval scaled to 0..255 and rounded; with stops 0,
                    // 0.5, 1 and contextParm 0.75, idx is 1 and an interval width of 0.5 gives
                    // 0.25*255/0.5+0.5, truncated to 128.
                    int factor = (int) ((contextParm - fractions[idx]) * 255.0f / intervalWidths[idx] + 0.5f);
                    color = gradients[idx][factor];
                }
                while (pos < needs) {
                    pixels[pos++] = color;
                }
                continue;
            }

            // For a rising parameter maxParm counts the pixels until it reaches 1 and negativeParm
            // the pixels still below 0; a falling parameter swaps both bounds and the end colors.
            float maxParm;
            float negativeParm;
            int sampleA;
            int sampleB;
            if (slope >= 0.0f) {
                // Example: slope 0.01 and contextParm -0.2 give negativeParm ceil(20) = 20 pixels
                // of startColor and maxParm 120, so the gradient ends at column 120 unless w is
                // smaller.
                maxParm = (1.0f - contextParm) / slope;
                negativeParm = (float) Math.ceil((0.0f - contextParm) / slope);
                sampleA = startColor;
                sampleB = endColor;
            } else {
                maxParm = (0.0f - contextParm) / slope;
                negativeParm = (float) Math.ceil((1.0f - contextParm) / slope);
                sampleA = endColor;
                sampleB = startColor;
            }

            // Both counts are capped at w; when the row already starts inside the range,
            // negativeParm is zero or negative and there is no leading fill.
            int posParmPos = maxParm > w
                    ? w
                    : (int) maxParm;
            int negativeParmPos = negativeParm > w
                    ? w
                    : (int) negativeParm;
            int gradStop = pos + posParmPos;

            if (negativeParmPos > 0) {
                int badParmPos = pos + negativeParmPos;
                while (pos < badParmPos) {
                    pixels[pos++] = sampleA;
                }
                // Moves the parameter to the first pixel inside the gradient.
                contextParm += slope * negativeParmPos;
            }

            if (slope > 0.0f) {
                int idx = 0;
                // Finds the interval holding contextParm before drawing streaks.
                while (idx < fractionCount - 1) {
                    if (contextParm < fractions[idx + 1]) {
                        break;
                    }
                    idx++;
                }

                while (pos < gradStop) {
                    float factor = contextParm - fractions[idx];
                    int[] gradientList = gradients[idx];
                    // The pixels until the parameter crosses the next stop, capped at w and at
                    // gradStop, form one streak drawn from a single interval table.
                    double nextLimit = Math.ceil((fractions[idx + 1] - contextParm) / slope);

                    int nextStreak;
                    if (nextLimit > w) {
                        nextStreak = w;
                    } else {
                        nextStreak = (int) nextLimit;
                    }
                    int limit = pos + nextStreak;
                    if (limit > gradStop) {
                        limit = gradStop;
                    }
                    // 16.16 fixed point: the high 16 bits index the interval table, 0x8000 rounds
                    // to the nearest entry and incr adds the slope's share of the interval per
                    // pixel.
                    int cur = (int) (factor * 255.0f / intervalWidths[idx] * 65536.0f) + 0x8000;
                    int incr = (int) (slope * 255.0f / intervalWidths[idx] * 65536.0f);
                    while (pos < limit) {
                        pixels[pos++] = gradientList[cur >> 16];
                        cur += incr;
                    }
                    // Jumps the parameter to the next stop so that idx++ starts the next interval.
                    contextParm = (float) (contextParm + slope * nextLimit);
                    idx++;
                }
            } else {
                // With a falling parameter the search starts at the top stop and moves down to the
                // interval whose lower stop is below contextParm.
                int idx = fractionCount - 1;
                while (idx > 0) {
                    if (contextParm > fractions[idx]) {
                        break;
                    }
                    idx--;
                }
                while (pos < gradStop) {
                    float factor = contextParm - fractions[idx];
                    int[] gradientList = gradients[idx];
                    // factor divided by -slope is the pixel count until the parameter drops to the
                    // interval's lower stop.
                    double nextLimit = Math.ceil(factor / -slope);

                    int nextStreak;
                    if (nextLimit > w) {
                        nextStreak = w;
                    } else {
                        nextStreak = (int) nextLimit;
                    }
                    int limit = pos + nextStreak;
                    if (limit > gradStop) {
                        limit = gradStop;
                    }
                    int cur = (int) (factor * 255.0f / intervalWidths[idx] * 65536.0f) + 0x8000;
                    // incr is negative here, so cur counts down through the interval table.
                    int incr = (int) (slope * 255.0f / intervalWidths[idx] * 65536.0f);
                    while (pos < limit) {
                        pixels[pos++] = gradientList[cur >> 16];
                        cur += incr;
                    }
                    contextParm = (float) (contextParm + slope * nextLimit);
                    idx--;
                }
            }
            // Pixels past the gradient's end take the far end color.
            while (pos < needs) {
                pixels[pos++] = sampleB;
            }
        }
    }

    /**
     * Fills NO_CYCLE rows from the single lookupTable, counting in table entries instead of stop
     * intervals.
     */
    protected void fillClampedLookup(final int[] pixels,
                                     int off, int adjust,
                                     int x,
                                     int y,
                                     int w,
                                     int h) {
        float seedParm = slope * x + parm;
        // fixedFactor is table entries per pixel; lookupSize 256 and slope 0.01 give 2.56, or
        // 167772 as a 16.16 increment.
        float fixedFactor = slope * lookupSize;
        int fixedIncrement = (int) (fixedFactor * 65536.0f);
        int[] gradientList = lookupTable;
        while (h-- > 0) {
            // Row-start parameter in table units, with 0.5 added so that truncation rounds.
            float contextParm = (float) (((seedParm + (parmSlope * y++)) * lookupSize) + 0.5);
            int pos = off;
            off += w + adjust;
            int limit = pos + w;

            // Total number of table entries the row crosses; below 0.3 the whole row is filled
            // with one color.
            float interval = slope * lookupSize * w;
            if (interval < 0) {
                interval = -interval;
            }

            if (interval < 0.3) {
                int color;
                if (contextParm <= 0.0f) {
                    color = startColor;
                } else if (contextParm >= lookupSize) {
                    color = endColor;
                } else {
                    color = gradientList[(int) contextParm];
                }
                while (pos < limit) {
                    pixels[pos++] = color;
                }
                continue;
            }


            int posParmPos;
            int negativeParmPos;
            int sampleA;
            int sampleB;
            // Same split as in fillSegments but in table units: posParmPos pixels reach the
            // table's end, negativeParmPos pixels lie before its start.
            if (slope > 0.0f) {
                posParmPos = (int) ((lookupSize - contextParm) / fixedFactor);
                negativeParmPos = (int) Math.ceil((0.0f - contextParm) / fixedFactor);
                sampleA = startColor;
                sampleB = endColor;
            } else {
                posParmPos = (int) ((0.0f - contextParm) / fixedFactor);
                negativeParmPos = (int) Math.ceil((lookupSize - contextParm) / fixedFactor);
                sampleA = endColor;
                sampleB = startColor;
            }

            if (posParmPos > w) {
                posParmPos = w;
            }
            int gradStop = pos + posParmPos;

            if (negativeParmPos > 0) {
                if (negativeParmPos > w) {
                    negativeParmPos = w;
                }
                int limitNeg = pos + negativeParmPos;
                while (pos < limitNeg) {
                    pixels[pos++] = sampleA;
                }
                contextParm += fixedFactor * negativeParmPos;

            }

            // cur holds the table index in 16.16 fixed point and advances by fixedIncrement per
            // pixel.
            int cur = (int) (contextParm * 65536.0f);
            while (pos < gradStop) {
                pixels[pos++] = gradientList[cur >> 16];
                cur += fixedIncrement;
            }

            while (pos < limit) {
                pixels[pos++] = sampleB;
            }
        }
    }


    /**
     * Fills REPEAT rows by stepping through lookupTable and wrapping back to its start.
     */
    protected void fillCyclicWrap(final int[] pixels, int off, int adjust,
                                  int x,
                                  int y,
                                  int w,
                                  int h) {

        float seedParm = slope * x + parm;

        // Per-pixel step in table entries, keeping only the fraction of slope because whole cycles
        // repeat; a negative step becomes its positive equivalent modulo the table, e.g. slope
        // -0.26 with 256 entries gives -66.56 plus 256, which is 189.44.
        float curroff = (slope - (int) slope) * lookupSize;
        if (curroff < 0.0) {
            curroff += lookupSize;
        }

        int[] gradientList = lookupTable;
        while (h-- > 0) {

            float contextParm = (seedParm + (parmSlope * y++));
            // Keeps only the fractional part of the row-start parameter, shifted into 0..1 when
            // negative.
            contextParm = (contextParm - (int) contextParm);
            if (contextParm < 0.0f) {
                contextParm += 1.0f;
            }

            float frac = (float) ((contextParm * lookupSize) + 0.5);
            int pos = off;
            off += w + adjust;
            int limit = pos + w;

            while (pos < limit) {
                int cur = (int) frac;
                // One subtraction brings the index back into the table because each step is below
                // lookupSize.
                if (cur >= lookupSize) {
                    frac -= lookupSize;
                    cur -= lookupSize;
                }
                pixels[pos++] = gradientList[cur];
                frac += curroff;
            }
        }
    }

    /**
     * Fills REFLECT rows: the parameter repeats with a period of 2, running up the table in the
     * first half and back down in the second.
     */
    protected void fillReflecting(final int[] pixels,
                                  int off, int adjust,
                                  int x,
                                  int y,
                                  int w,
                                  int h) {
        float seedParm = slope * x + parm;
        int[] gradientList = lookupTable;
        while (h-- > 0) {
            float tColor = seedParm + (parmSlope * y++);
            // Removes whole periods of 2, truncating toward zero, so tColor lies between -2 and 2.
            tColor = tColor - 2 * (int) (tColor / 2.0f);
            float mirrored = slope;
            // The pattern is symmetric about 0, so a negative position is mirrored and the step
            // direction flips with it.
            if (tColor < 0) {
                tColor = -tColor;
                mirrored = -mirrored;
            }
            // Keeps the fraction of the step and lifts a negative one by 2, so frac only grows and
            // is wrapped at extPosParm.
            mirrored = mirrored - 2.0f * ((int) mirrored / 2.0f);
            if (mirrored < 0) {
                mirrored = (float) (mirrored + 2.0);
            }

            int extPosParm = 2 * lookupSize;
            float frac = (float) ((tColor * lookupSize) + 0.5);
            float curroff = (float) (mirrored * lookupSize);
            int pos = off;
            off += w + adjust;
            int limit = pos + w;

            while (pos < limit) {
                int cur = (int) frac;
                if (cur >= extPosParm) {
                    frac -= extPosParm;
                    cur -= extPosParm;
                }
                // Indexes up to lookupSize read the table directly and higher ones mirror back,
                // e.g. with 256 entries index 300 reads entry 212.
                if (cur <= lookupSize) {
                    pixels[pos++] = gradientList[cur];
                } else {
                    pixels[pos++] = gradientList[extPosParm - cur];
                }
                frac += curroff;
            }
        }
    }

    /**
     * Picks the fill in order: antialiased sampling when quality is 3, stop-by-stop handling when
     * simpleLookup is false, then the lookup fills by cycle method, with REFLECT as the remaining
     * case.
     */
    protected void fillRaster(final int[] pixels,
                           int off,
                           int adjust,
                           int x,
                           int y,
                           int w,
                           int h) {
        float seedParm = slope * x + parm;

        if (quality == 3) {
            while (h-- > 0) {
                float contextParm = seedParm + (parmSlope * y++);
                int end = off + w;
                while (off < end) {
                    pixels[off++] = antialiasedColorAt(contextParm, fastWidthFactor);
                    contextParm += slope;
                }
                // adjust skips the entries between the end of this row and the start of the next.
                off += adjust;
            }
        } else if (!simpleLookup) {
            // NO_CYCLE can use the streak fill; the other cycle methods call colorAt for each
            // pixel.
            if (cycleMethod == MultiGradientPaint.NO_CYCLE) {
                fillSegments(pixels, off, adjust, x, y, w, h);
            } else {
                while (h-- > 0) {
                    float contextParm = seedParm + (parmSlope * y++);
                    int end = off + w;
                    while (off < end) {
                        pixels[off++] = colorAt(contextParm);
                        contextParm += slope;
                    }
                    off += adjust;
                }
            }
        } else if (cycleMethod == MultiGradientPaint.NO_CYCLE) {
            fillClampedLookup(pixels, off, adjust, x, y, w, h);
        } else if (cycleMethod == MultiGradientPaint.REPEAT) {
            fillCyclicWrap(pixels, off, adjust, x, y, w, h);
        } else {
            fillReflecting(pixels, off, adjust, x, y, w, h);
        }
    }
}
