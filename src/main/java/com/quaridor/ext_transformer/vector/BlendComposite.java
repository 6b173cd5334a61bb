package com.quaridor.ext_transformer.vector;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Base class for more-or-less naive per-pixel compositing modes. Write the {@link #blendPixel blendPixel} method and be done with it.
 */
public abstract class BlendComposite implements Composite {
  /**
   * The hints are ignored. Both colour models are captured and passed to blendPixel for every
   * pixel.
   */
  public CompositeContext createContext(final ColorModel srcColorModel, final ColorModel dstColorModel, RenderingHints hints) {
    return new CompositeContext() {
      public void dispose() { }

      public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Iteration follows dstIn's coordinates, so src and dstOut must cover the same coordinate
        // range.
        int x0 = dstIn.getMinX(), y0 = dstIn.getMinY();
        int w = dstIn.getWidth(), h = dstIn.getHeight();
        // One holder per raster is allocated here and refilled for each pixel, to avoid allocating
        // per pixel.
        Object srcPixel = src.getDataElements(x0, y0, 1, 1, null);
        Object dstPixel = dstOut.getDataElements(x0, y0, 1, 1, null);
        for (int y=y0, ymax = y0+h; y<ymax; y++) {
          for (int x=x0, xmax = x0+w; x<xmax; x++) {
            src.getDataElements(x, y, srcPixel);
            dstIn.getDataElements(x, y, dstPixel);
            // Whatever blendPixel returns is written straight back, including a reused argument
            // object.
            dstOut.setDataElements(x, y, blendPixel(srcColorModel, dstColorModel, srcPixel, dstPixel));
          }
        }
      }
    };
  }

  /**
   * <code>BlendComposite</code> subclasses implement this to mix pixels. The arguments are <code>Object</code>s to make reuse of unboxed pixels easier.
   */
  protected abstract Object blendPixel(ColorModel srcColorModel, ColorModel dstColorModel, Object srcPixel, Object dstPixel);
}
