/*
 * Fills device pixels with a radial gradient. Each colour comes from the ratio of a point's
 * distance from the focus to the distance, along the same ray, from the focus to the circle's rim.
 * The constructor fixes the geometry, pulls the focus inside the circle and picks one of three
 * fill strategies from the rendering hints, and fillRaster dispatches to that strategy. The table
 * path reads a square-root table and the inherited lookupTable. The exact path solves a ray–circle
 * intersection per pixel and calls colorAt. The supersampled path averages the ratios at pixel
 * corners and calls antialiasedColorAt. The inherited coefficients a00..a12 form the affine map
 * applied to device coordinates.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

final class FocusRadialPaintContext extends GradientPaintContext {

    /**
     * Gradient-space geometry. focusX and focusY may be moved inward by the constructor, so they
     * can differ from the fx and fy passed in.
     */
    private float radius, centerX, centerY, focusX, focusY;
    private float radiusSquared;
    /**
     * Translation terms of the inherited transform minus the center, so the table path works in
     * coordinates relative to the center.
     */
    private float originDx, originDy;
    /**
     * Half the vertical chord through the focus; it gives the rim point directly when a ray from
     * the focus is vertical.
     */
    private float halfChord;
    private boolean focusAtCenter = false;
    private boolean isNoCycle = false;
    /**
     * Chosen once in the constructor and read by fillRaster on every call.
     */
    private int renderMode;
    /**
     * Reciprocal of the square-root table step; only buildSqrtTable sets it.
     */
    private float lookupScale;

    public FocusRadialPaintContext(ColorModel cm, Rectangle deviceBounds,
                                   Rectangle2D userBounds, AffineTransform t,
                                   RenderingHints hints, float cx, float cy,
                                   float r, float fx, float fy, float[] fractions,
                                   Color[] colors, MultiGradientPaint.CycleMethodEnum cycleMethod,
                                   MultiGradientPaint.ColorSpaceEnum colorSpace, boolean n)
            throws NoninvertibleTransformException {

        super(cm, deviceBounds, userBounds, t, hints, fractions, colors, cycleMethod, colorSpace, n);

        centerX = cx;
        centerY = cy;
        focusX = fx;
        focusY = fy;
        radius = r;

        // Exact float comparison, done before the clamp below; the clamp only moves a focus lying
        // beyond 0.97 of the radius, so it never puts a focus onto the center.
        focusAtCenter = (focusX == centerX && focusY == centerY);
        isNoCycle = (cycleMethod == MultiGradientPaint.NO_CYCLE);

        radiusSquared = radius * radius;

        // Keep the focus slightly inside the circle
        float dfx = focusX - centerX;
        float dfy = focusY - centerY;
        // Example: center (0,0), radius 10, focus (12,0). Distance 12 exceeds 9.7, so the focus
        // moves along its angle to (9.7,0). Keeping it inside keeps the halfChord square root and
        // the ray–circle discriminants positive.
        if (Math.sqrt(dfx * dfx + dfy * dfy) > radius * .97f) {
            double angle = Math.atan2(dfy, dfx);
            focusX = (float) (.97f * radius * Math.cos(angle)) + centerX;
            focusY = (float) (.97f * radius * Math.sin(angle)) + centerY;
        }

        dfx = focusX - centerX;
        // Example: radius 10 and a focus 6 units right of the center give sqrt(100 − 36) = 8.
        halfChord = (float) Math.sqrt(radiusSquared - dfx * dfx);

        // a02 and a12 are the translation terms of the inherited transform.
        originDx = a02 - centerX;
        originDy = a12 - centerY;

        Object colorRendering = hints.get(RenderingHints.KEY_COLOR_RENDERING);
        Object rendering = hints.get(RenderingHints.KEY_RENDERING);

        // 1 = table lookup, 2 = exact, 3 = supersampled
        renderMode = 0;
        // A quality value in either hint selects supersampling.
        if (rendering == RenderingHints.VALUE_RENDER_QUALITY ||
            colorRendering == RenderingHints.VALUE_COLOR_RENDER_QUALITY) {
            renderMode = 3;
        }

        // Checked second, so speed wins over quality. For example, rendering QUALITY with color
        // rendering SPEED ends at 2.
        if (rendering == RenderingHints.VALUE_RENDER_SPEED ||
            colorRendering == RenderingHints.VALUE_COLOR_RENDER_SPEED) {
            renderMode = 2;
        }

        // With no matching hint, exact rendering is used.
        if (renderMode == 0) {
            renderMode = 2;
        }

        // The table suits only a focus at the center with no cycling, where the ratio is just
        // distance over radius. simpleLookup comes from the base class. Every other case keeps
        // exact rendering.
        if (renderMode == 2 && focusAtCenter && isNoCycle && simpleLookup) {
            buildSqrtTable();
            renderMode = 1;
        }
    }

    protected void fillRaster(int[] pixels, int off, int adjust,
                              int x, int y, int dw, int dh) {
        // After the constructor renderMode is always 1, 2 or 3, so no default case is reached.
        switch (renderMode) {
        case 1:
            fillFast(pixels, off, adjust, x, y, dw, dh);
            break;
        case 2:
            fillExact(pixels, off, adjust, x, y, dw, dh);
            break;
        case 3:
            fillSupersampled(pixels, off, adjust, x, y, dw, dh);
            break;
        }
    }

    /**
     * Coordinates are scaled by lookupSize/radius, so the rim lies at distance lookupSize.
     * Squared distances of lookupSize² or more get endColor. The square root comes from the
     * table by linear interpolation.
     */
    private void fillFast(int[] pixels, int off, int adjust,
                          int x, int y, int dw, int dh) {

        float fdx = 0;
        // Example: lookupSize 256 and radius 100 give df 2.56.
        float df = lookupSize / radius;

        // Start point relative to the center and still unscaled; each row scales it by df.
        float gX = a00 * x + a01 * y + originDx;
        float gY = a10 * x + a11 * y + originDy;
        float stepX = df * a00;
        float stepY = df * a10;

        // Scaled rim radius squared in integer arithmetic, for example 65536 for lookupSize 256.
        int ll = lookupSize * lookupSize;

        int index = off;
        float stepSq = stepX * stepX + stepY * stepY;
        // Along a row the squared distance is quadratic in the column, so its second difference is
        // the constant 2·stepSq.
        float delta2n = stepSq * 2.0F;

        // When a single pixel step already exceeds the whole gradient, every pixel in the block
        // gets endColor.
        if (stepSq > ll) {
            final int color = this.endColor;
            for (int row = 0; row < dh; row++) {
                final int rowEnd = index + dw;
                while (index < rowEnd) {
                    pixels[index++] = color;
                }
                index += adjust;
            }
            return;
        }

        for (int row = 0; row < dh; row++) {
            float rowX = df * (a01 * row + gX);
            float rowY = df * (a11 * row + gY);
            // Squared distance is advanced incrementally along the row
            float deltann = rowY * rowY + rowX * rowX;
            // First difference (p+s)² − p² = 2·p·s + s² for the row's first step.
            float delta2nn = (stepY * rowY + stepX * rowX) * 2.0F + stepSq;
            final int rowEnd = index + dw;
            while (index < rowEnd) {
                if (deltann >= ll) {
                    pixels[index] = this.endColor;
                } else {
                    // deltann < ll keeps intidx at most sqrtTableSize-2, so intidx+1 stays in the
                    // table.
                    float df2 = deltann * lookupScale;
                    // Example with table step 258: deltann 1000 gives df2 ≈ 3.876, so intidx is 3
                    // and the fraction is 0.876. Entries 27 and 32 interpolate to 27 + (int)4.38 =
                    // 31, close to sqrt(1000) ≈ 31.6.
                    int intidx = (int) df2;
                    df2 -= intidx;
                    int dist = sqrtTable[intidx];
                    dist += (int) (df2 * (sqrtTable[intidx + 1] - dist));
                    // With lookupSize 256 the table entries run 0..255, so dist stays in that
                    // range.
                    pixels[index] = lookupTable[dist];
                }
                // Next column: add the current first difference, then grow it by the constant
                // second difference.
                deltann += delta2nn;
                delta2nn += delta2n;
                ++index;
            }

            // adjust skips the raster's padding between rows.
            index += adjust;
        }
    }

    /**
     * Fixed at 256 entries; it is filled only when the table path is chosen.
     */
    private int sqrtTableSize = 256;
    private int[] sqrtTable = new int[sqrtTableSize];

    private void buildSqrtTable() {
        // Integer division, because both operands are integers. Example: lookupSize 256 gives
        // 65536/254 = 258. Entries 0..254 hold floor(sqrt(i·258)).
        final float step = (lookupSize * lookupSize) / (sqrtTableSize - 2);
        int i = 0;
        while (i < sqrtTableSize - 1) {
            sqrtTable[i] = (int) Math.sqrt(i * step);
            i++;
        }
        // The last slot repeats slot 254, which gives interpolation at the top index a defined
        // upper neighbour.
        sqrtTable[i] = sqrtTable[i - 1];

        // Turns a squared distance into a fractional table index; a step of 258 gives 1/258.
        lookupScale = 1f / step;
    }

    /**
     * Maps each pixel into gradient space and finds where the ray from the focus through it meets
     * the circle. The pixel is coloured by sqrt(|p − f|² / |rim − f|²) through colorAt. Example:
     * focus and center at (0,0), radius 10, point (3,4): the rim point is (6,8), and the ratio is
     * sqrt(25/100) = 0.5.
     */
    private void fillExact(int[] pixels, int off, int adjust,
                           int x, int y, int dw, int dh) {
        float gX;
        float gY;
        // Constant part of the circle equation, cx² + cy² − r².
        double centerDistSq = -radiusSquared + centerX * centerX + centerY * centerY;
        float gi = a00 * x + a01 * y + a02;
        float gj = a10 * x + a11 * y + a12;
        // a = 2·cy and b = −2·cx are linear coefficients left after expanding the circle equation.
        float a = centerY + centerY;
        float b = -(centerX + centerX);
        int index = off;
        float f0;
        float extent;
        float pixDist;
        float cf;

        int rowScanLen = dw + adjust;
        for (int row = 0; row < dh; row++) {
            gX = a01 * row + gi;
            gY = a11 * row + gj;
            for (int col = 0; col < dw; col++) {

                // Point where the ray from the focus through the pixel meets the circle
                double mm;
                double nn;
                // A ray within 1e−6 of vertical has no usable slope. The rim point then lies
                // straight above or below the focus, chosen by comparing gY with focusY.
                if (gX - focusX > -1.0E-6 && gX - focusX < 1.0E-6) {
                    mm = focusX;
                    nn = (gY > focusY) ? centerY + (double) halfChord : centerY - (double) halfChord;
                } else {
                    // Substituting y = slope·x + intercept into (x − cx)² + (y − cy)² = r² gives
                    // qa·x² + qb·x + constant = 0.
                    double slope = (gY - focusY) / (gX - focusX);
                    double intercept = gY - slope * gX;
                    double qa = slope * slope + 1.0;
                    double qb = b + -2.0 * slope * (centerY - intercept);
                    float discrim = (float) Math.sqrt(qb * qb - 4.0 * qa * (centerDistSq + intercept * (intercept - a)));
                    // Takes the root on the pixel's side of the focus, which is the smaller x when
                    // the pixel lies left of the focus.
                    mm = (-qb + (gX < focusX ? (double) -discrim : discrim)) / (2.0 * qa);
                    nn = slope * mm + intercept;
                }

                f0 = (float) mm - focusX;
                f0 *= f0;
                pixDist = (float) nn - focusY;
                pixDist *= pixDist;
                pixDist += f0;

                extent = gX - focusX;
                extent *= extent;
                f0 = gY - focusY;
                extent += (f0 * f0);
                // The ratio is 0 at the focus, 1 on the rim and above 1 outside it. A pixel
                // exactly on the focus takes the vertical branch and gets 0.
                cf = (float) Math.sqrt(extent / pixDist);
                pixels[index + col] = colorAt(cf);
                gX += a00;
                gY += a10;
            }
            // rowScanLen spans the block width plus the padding.
            index = index + rowScanLen;
        }
    }

    /**
     * Computes the same ratio at pixel corners instead of centers. One buffer of dw + 1 values
     * holds the previous corner row, so each corner is solved once and shared by up to four
     * pixels. Each pixel gets the average of its four corners, and the larger diagonal difference
     * is passed as the spread.
     */
    private void fillSupersampled(int[] pixels, int off, int adjust,
                                  int x, int y, int dw, int dh) {
        double centerDistSq = -radiusSquared + centerX * centerX + centerY * centerY;
        float a = centerY + centerY;
        float b = -(centerX + centerX);
        // The corner grid starts half a pixel left and half a pixel down. The first corner row is
        // then moved one row up, so each pixel sits between corner rows y − 0.5 and y + 0.5.
        float gi = a00 * (x - 0.5F) + a01 * (y + 0.5F) + a02;
        float gj = a10 * (x - 0.5F) + a11 * (y + 0.5F) + a12;
        // Starts one before off because the column loop begins at 1 and writes pixel col − 1 at
        // index + col.
        int index = off - 1;
        double mm;
        double nn;
        double discrim;
        double f0;
        double extent;
        double pixDist;

        // Ratios sampled at pixel corners of the row above
        double extentArray[] = new double[dw + 1];
        float gX = gi - a01;
        float gY = gj - a11;

        // dw + 1 corners bound dw pixels.
        for (int col = 0; col <= dw; col++) {

            if (gX - focusX > -1.0E-6 && gX - focusX < 1.0E-6) {
                mm = focusX;
                nn = (gY > focusY) ? centerY + (double) halfChord : centerY - (double) halfChord;
            } else {
                double slope = (gY - focusY) / (gX - focusX);
                double intercept = gY - slope * gX;
                double qa = slope * slope + 1.0;
                double qb = b + -2.0 * slope * (centerY - intercept);
                discrim = Math.sqrt(qb * qb - 4.0 * qa * (centerDistSq + intercept * (intercept - a)));
                mm = (-qb + (gX < focusX ? -discrim : discrim)) / (2.0 * qa);
                nn = slope * mm + intercept;
            }

            f0 = mm - focusX;
            pixDist = f0 * f0;
            f0 = nn - focusY;
            pixDist += f0 * f0;

            extent = gX - focusX;
            extent *= extent;
            f0 = gY - focusY;
            extent += (f0 * f0);
            extentArray[col] = Math.sqrt(extent / pixDist);
            gX += a00;
            gY += a10;
        }

        // Each row solves its left corner first, then one new bottom-right corner per pixel, and
        // reuses the stored top corners.
        for (int row = 0; row < dh; row++) {
            gX = a01 * row + gi;
            gY = a11 * row + gj;
            double topRight = extentArray[0];
            double bottomRight;

            if (gX - focusX > -1.0E-6 && gX - focusX < 1.0E-6) {
                mm = focusX;
                nn = (gY > focusY) ? centerY + (double) halfChord : centerY - (double) halfChord;
            } else {
                double slope = (gY - focusY) / (gX - focusX);
                double intercept = gY - slope * gX;
                double qa = slope * slope + 1.0;
                double qb = b + -2.0 * slope * (centerY - intercept);
                discrim = Math.sqrt(qb * qb - 4.0 * qa * (centerDistSq + intercept * (intercept - a)));
                mm = (-qb + (gX < focusX ? -discrim : discrim)) / (2.0 * qa);
                nn = slope * mm + intercept;
            }

            f0 = mm - focusX;
            pixDist = f0 * f0;
            f0 = nn - focusY;
            pixDist += f0 * f0;

            extent = gX - focusX;
            extent *= extent;
            f0 = gY - focusY;
            extent += (f0 * f0);
            bottomRight = Math.sqrt(extent / pixDist);
            // Overwritten in place, so this bottom row becomes the next row's top row.
            extentArray[0] = bottomRight;
            float cX = gX + a00;
            float cY = gY + a10;
            for (int col = 1; col <= dw; col++) {
                double topLeft = topRight;
                double bottomLeft = bottomRight;
                topRight = extentArray[col];

                if (cX - focusX > -1.0E-6 && cX - focusX < 1.0E-6) {
                    mm = focusX;
                    nn = (cY > focusY) ? centerY + (double) halfChord : centerY - (double) halfChord;
                } else {
                    double slope = (cY - focusY) / (cX - focusX);
                    double intercept = cY - slope * cX;
                    double qa = slope * slope + 1.0;
                    double qb = b + -2.0 * slope * (centerY - intercept);
                    discrim = Math.sqrt(qb * qb - 4.0 * qa * (centerDistSq + intercept * (intercept - a)));
                    mm = (-qb + (cX < focusX ? -discrim : discrim)) / (2.0 * qa);
                    nn = slope * mm + intercept;
                }

                f0 = mm - focusX;
                pixDist = f0 * f0;
                f0 = nn - focusY;
                pixDist += f0 * f0;

                extent = cX - focusX;
                extent *= extent;
                f0 = cY - focusY;
                extent += (f0 * f0);
                bottomRight = Math.sqrt(extent / pixDist);
                extentArray[col] = bottomRight;

                // Average of the four corners, with their spread for anti-aliasing
                pixels[index + col] = antialiasedColorAt((float) ((topLeft + bottomLeft + topRight + bottomRight) / 4.0),
                        (float) Math.max(Math.abs(bottomRight - topLeft), Math.abs(topRight - bottomLeft)));

                cX += a00;
                cY += a10;
            }
            // Steps over the block width and the padding.
            index = index + dw + adjust;
        }
    }
}
