/*
 * Supplies an image texture as a Paint: the filtered image from the FilteredImagePaint base
 * becomes a TexturePaint anchored on bounds, and paint contexts are delegated to it.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.image.ImageSource;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

public class TexturePaintSource extends FilteredImagePaint implements PaintSupplier {
    private Rectangle2D bounds;
    
    public TexturePaintSource(ImageSource imageSource, BufferedImageOp imageOp, Rectangle2D bounds) {
        super(imageSource, imageOp);
        this.bounds = bounds;
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    /**
     * Builds a new TexturePaint on every call; bounds sets where one copy of the image sits and
     * how large it is, and the pattern repeats from there.
     */
    public Paint getPaint() {
        BufferedImage image = getFilteredImage();
        return new TexturePaint(image, getBounds());
    }

    public PaintContext createContext(final ColorModel colorModel,
                                      final Rectangle deviceBounds,
                                      final Rectangle2D userBounds,
                                      final AffineTransform xform,
                                      final RenderingHints hints) {
        return getPaint().createContext(colorModel, deviceBounds, userBounds, xform, hints);
    }
}
