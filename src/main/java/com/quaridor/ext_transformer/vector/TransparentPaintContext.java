/*
 * A paint context whose pixels all come from a fully transparent color and which reports every
 * tile as empty, so callers can skip those tiles.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

public class TransparentPaintContext implements VisibilityPaintContext {
    /**
     * Zero with alpha enabled gives a color whose channels, alpha included, are all zero.
     */
    private static final Color TRANSPARENT = new Color(0, true);

    private PaintContext context;

    public TransparentPaintContext(ColorModel colorModel, Rectangle deviceBounds,
                                   Rectangle2D userBounds, AffineTransform xform,
                                   RenderingHints hints) {
        // The color model and rasters come from the solid-color context built here with the same
        // arguments, so a caller that does read pixels gets transparent ones.
        this.context = TRANSPARENT.createContext(colorModel,
                                                 deviceBounds,
                                                 userBounds,
                                                 xform,
                                                 hints);
    }

    public void dispose() {
        context.dispose();
    }

    public ColorModel getColorModel() {
        return context.getColorModel();
    }

    public boolean isTileEmpty(int tileX, int tileY, int recommendedWidth,
                                 int recommendedHeight) {
        // Every pixel this context yields is transparent, so every tile is empty.
        return true;
    }

    public Raster getRaster(int x, int y, int w, int h) {
        return context.getRaster(x, y, w, h);
    }

}
