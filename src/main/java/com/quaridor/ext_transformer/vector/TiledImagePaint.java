/*
 * Fills shapes by repeating a filtered image as tiles in device space, shifted by an optional
 * offset. createContext passes the filtered image and the stored offset to a private paint
 * context. That context keeps one writable raster filled with copies of the tile and reuses it
 * while the requested size fits and the tile phase is unchanged. Each getRaster call returns a
 * child view of that raster placed at the requested device coordinates.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.image.ImageSource;

import java.awt.Dimension;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class TiledImagePaint extends FilteredImagePaint {
    /**
     * The tile phase shift in pixels, reduced modulo the image size. It is negative for a negative
     * offset, and getRaster normalizes it later.
     */
    private final int offsetX, offsetY;

    public TiledImagePaint(ImageSource image, BufferedImageOp imageOp) {
        this(image, imageOp, null);
    }

    public TiledImagePaint(ImageSource image, BufferedImageOp imageOp,
      Point offset) {
        super(image, imageOp);
        if (offset != null) {
            Dimension size = image.getSize();
            offsetX = offset.x % size.width;
            offsetY = offset.y % size.height;
        } else {
            offsetY = offsetX = 0;
        }
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
      Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // The device bounds, user bounds, transform and hints are ignored, so the pattern is laid
        // out in device pixels and is not scaled or rotated by the graphics transform.
        return new PatternPaintContext(getFilteredImage(), offsetX, offsetY);
    }

    private static class PatternPaintContext implements PaintContext {
        private final ColorModel colorModel;
        private final Raster sourceRaster;
        private final int tileWidth, tileHeight;
        private final int originX, originY;
        private WritableRaster tileRaster;
        private int lastOffsetX, lastOffsetY;

        public PatternPaintContext(BufferedImage image, int originX,
          int originY) {
            colorModel = image.getColorModel();
            sourceRaster = image.getRaster();
            tileWidth = image.getWidth();
            tileHeight = image.getHeight();
            this.originX = originX;
            this.originY = originY;
        }

        public void dispose() {
            // empty
        }

        public ColorModel getColorModel() {
            return colorModel;
        }

        public Raster getRaster(int x, int y, int w, int h) {
            // The double modulo keeps the phase in [0, tileWidth) for negative coordinates: x =
            // -5, originX = 0, tileWidth = 16 gives -5 % 16 = -5, then (-5 + 16) % 16 = 11.
            int offsetX = ((x + originX) % tileWidth + tileWidth) % tileWidth;
            int offsetY = ((y + originY) % tileHeight + tileHeight) % tileHeight;
            // ensureTileRaster is evaluated first so the raster exists. A newly allocated raster
            // is blank and must be filled even when the phase equals the last one.
            if (ensureTileRaster(w, h) || offsetX != lastOffsetX ||
              offsetY != lastOffsetY) {
                lastOffsetX = offsetX;
                lastOffsetY = offsetY;
                // The loops run to w + tileWidth and h + tileHeight because each copy is shifted
                // left and up by the phase, so one extra tile is needed to cover the right and
                // bottom edges.
                for (int tx = 0; tx < w + tileWidth; tx += tileWidth) {
                    for (int ty = 0; ty < h + tileHeight; ty += tileHeight) {
                        tileRaster.setRect(tx - lastOffsetX, ty - lastOffsetY,
                          sourceRaster);
                    }
                }
            }
            // The child starts at the raster's top-left corner but reports x, y as its origin,
            // matching the device area that was requested.
            return tileRaster.createChild(0, 0, w, h, x, y, null);
        }

        private boolean ensureTileRaster(int needWidth, int needHeight) {
            // Returns true only when a new raster was allocated, which tells getRaster to refill
            // it.
            if (tileRaster != null && tileRaster.getWidth() >= needWidth &&
              tileRaster.getHeight() >= needHeight)
                return false;
            // For a single row, allocate at least one full tile width
            if (needHeight == 1)
                needWidth = Math.max(needWidth, tileWidth);
            // Use at least 32x32 for small requests
            if (needWidth <= 32 && needHeight <= 32)
                needWidth = needHeight = 32;
            tileRaster = sourceRaster.createCompatibleWritableRaster(
              needWidth, needHeight);
            return true;
        }
    }
}
