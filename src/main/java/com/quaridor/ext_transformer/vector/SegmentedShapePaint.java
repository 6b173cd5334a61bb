/*
 * A Paint that fills with gradients running from a center point out to a shape's outline.
 * createContext flattens the outline into points at device resolution and scales them slightly
 * outward about the center. It then makes one MultiStopGradient per outline edge, spanning the
 * center and the edge's two endpoints, layers them with a CompositePaint and returns that paint's
 * context. getTransparency reports the weakest alpha class among the stop colours.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.util.Platform;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class SegmentedShapePaint implements CustomPaint {

    private Shape shape;
    private Point2D center;
    private float[] fractions;
    private Color[] colors;

    public SegmentedShapePaint(Shape shape, Point2D center, float[] fractions, Color[] colors) {
        this.shape = shape;
        this.center = center;
        this.fractions = fractions;
        this.colors = colors;
    }

    public int getTransparency() {
        int maxAlpha = 255;  // no translucency
        int minAlpha = 0;    // fully transparent
        int retval = OPAQUE;
        // Any alpha strictly between 0 and 255 returns TRANSLUCENT at once. Alpha 0 gives BITMASK
        // unless a later colour is translucent.
        for (int i = 0; i < colors.length; i++) {
            int a = colors[i].getAlpha();
            if (a == minAlpha) {
                retval = BITMASK;
            } else if (a != maxAlpha) {
                return TRANSLUCENT;
            }
        }
        return retval;
    }

    public PaintContext createContext(ColorModel cm,
                                      Rectangle r, Rectangle2D r2d,
                                      AffineTransform xform, RenderingHints hints) {

        // Size of one device pixel in user units; a scale of 2 gives 0.5.
        double deviceScaleX = 1 / Math.abs(xform.getScaleX());
        double deviceScaleY = 1 / Math.abs(xform.getScaleY());

        Point2D[] segPoints = GeometryUtils.flattenToPoints(shape, Math.min(deviceScaleX, deviceScaleY));
        // Enlarge the outline slightly around the center point
        AffineTransform tx = GeometryUtils.scaleAroundPoint((r2d.getWidth() + 3 * deviceScaleX) / r2d.getWidth(), (r2d.getHeight() + 3 * deviceScaleY) / r2d.getHeight(), center.getX(), center.getY());
        tx.transform(segPoints, 0, segPoints, 0, segPoints.length);

        Paint[] gradientParts = new Paint[segPoints.length];
        // Slot i holds the edge from point i − 1 to point i; the closing edge from the last point
        // back to the first fills slot 0.
        for (int i = 1; i < segPoints.length; i++) {
            gradientParts[i] = new MultiStopGradient(center, segPoints[i - 1], segPoints[i], 0.0f, 1.0f, 1.0f, fractions, colors);
        }
        gradientParts[0] = new MultiStopGradient(center, segPoints[segPoints.length - 1], segPoints[0], 0.0f, 1.0f, 1.0f, fractions, colors);

        Composite comp = AlphaComposite.SrcOver;
        // On Quartz the composite keeps the source pixel wherever its alpha is nonzero and
        // otherwise keeps the destination, instead of SrcOver blending.
        if (Platform.isQuartzEnabled()) {
            comp = new BlendComposite() {
                protected Object blendPixel(ColorModel srcColorModel, ColorModel dstColorModel, Object src, Object dst) {
                    return srcColorModel.getAlpha(src) != 0 ? src : dst;
                }
            };
        }

        return new CompositePaint(gradientParts, comp).createContext(cm, r, r2d, xform, hints);
    }

}
