/*
 * Produces ARGB mask tiles from per-row left and right bounds stored relative to the clip's top
 * edge, and leaves subclasses to fill the covered span of each row. Tiles are written into one
 * reusable raster and one scanline, which grow to the largest tile requested, so each returned
 * raster is overwritten by the next call.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Arrays;

/**
 * Used to create masks from polygonal areas. The mask consists of two integer arrays, which represent the left and right bounds of line segments to be filled on the mask.
 */
abstract class ScanlineMask implements VisibilityPaintContext {
  private Rectangle clip;
  /**
   * Entry k describes device row clip.y + k; equal left and right bounds mean the row is empty.
   */
  private int[] leftBounds, rightBounds;
  private ColorModel colorModel;
  private WritableRaster raster;
  private int[] scanline;

  public ScanlineMask(Rectangle clip, int[] leftBounds, int[] rightBounds) {
    this.clip = clip;
    this.leftBounds = leftBounds;
    this.rightBounds = rightBounds;
  }

  public void dispose() {
    raster = null;
    scanline = null;
  }

  public ColorModel getColorModel() {
    // Forces the raster, and with it the color model, to exist; 32×32 is only an initial size.
    ensureRaster(0,0,32,32);
    return colorModel;
  }

  private WritableRaster ensureRaster(int x, int y, int w, int h) {
    if (raster == null || raster.getWidth() < w || raster.getHeight() < h) {
      BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
      colorModel = img.getColorModel();
      raster = img.getRaster();
      scanline = new int[w];
    }
    return raster.createWritableChild(0,0,w,h, x,y, null);
  }

  /**
   * Tests the tile only against the clip rectangle, so a tile inside the clip that lies over empty
   * rows still counts as non-empty.
   */
  public boolean isTileEmpty(int x, int y, int w, int h) {
    return !clip.intersects(new Rectangle(x, y, w, h));
  }

  public Raster getRaster(int x, int y, int w, int h) {
    WritableRaster writable = ensureRaster(x, y, w, h);
    for (int i=0; i<h; i++) {
      // Rows above the clip or past the end of the bounds arrays stay all zero.
      int scanY = y+i - clip.y;
      Arrays.fill(scanline, 0);
      if (scanY >= 0 && scanY < leftBounds.length) {
        int l = leftBounds[scanY];
        int r = rightBounds[scanY];
        if (l != r) {
          // lo and hi are tile-relative columns clamped to the tile; example: a tile at x=100 with
          // w=50 and bounds 90..120 gives lo=0, hi=20. A span wholly outside the tile can give hi
          // below lo.
          fillScanline(x, y, scanY, Math.max(x,l)-x, Math.min(x+w,r)-x, scanline);
        }
      }
      writable.setDataElements(x, y+i, w, 1, scanline);
    }
    return writable;
  }

  protected abstract void fillScanline(int x, int y, int scanY, int lo, int hi, int[] scanline);
}
