/*
 * Combines several paints into one. For each tile it resets a shared buffer, then composites each
 * paint's tile onto it in array order with the given composite, using the first paint's color
 * model for both source and destination. Contexts that are VisibilityPaintContexts and report an
 * empty tile are skipped. The buffer grows to the largest tile requested and is reused, so a
 * returned raster's contents are overwritten by the next getRaster call.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.image.RasterClearer;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.BitSet;
import java.util.Map;

/**
 * Used to draw several paints on top of one another, combined with a composite.
 */
public class CompositePaint implements Paint {
  /**
   * Drawn in index order; element 0 also supplies the color model and the buffer layout, so the
   * array must not be empty.
   */
  private Paint[] paints;
  private Composite composite;

  public CompositePaint(Paint paints[], Composite composite) {
    this.paints = paints;
    this.composite = composite;
  }

  /**
   * Reports TRANSLUCENT whatever the component paints are.
   */
  public int getTransparency() {
    return TRANSLUCENT;
  }

  public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
      Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
  {
    PaintContext[] contexts = new PaintContext[paints.length];
    for (int i=0; i<paints.length; i++) {
      contexts[i] = paints[i].createContext(cm, deviceBounds, userBounds,
        xform, hints);
    }
    // The cm passed in is replaced, so the composite sees the first paint context's color model as
    // both source and destination model.
    cm = contexts[0].getColorModel();
    return new Context(contexts, composite.createContext(cm, cm, defaultHints));
  }

  private static class Context implements PaintContext {
    private final PaintContext[] contexts;
    private final CompositeContext compositeContext;
    /**
     * Bits mark the contexts that can report empty tiles, so getRaster tests only those.
     */
    private final BitSet atPaintIndices = new BitSet();
    private WritableRaster buffer;
    private RasterClearer bufferImage;

    public Context(PaintContext[] contexts, CompositeContext compositeContext) {
      this.contexts = contexts;
      this.compositeContext = compositeContext;
      for (int i=0; i<contexts.length; i++) {
        if (contexts[i] instanceof VisibilityPaintContext) {
          atPaintIndices.set(i);
        }
      }
    }

    public void dispose() {
      for (int i=0; i<contexts.length; i++) {
        contexts[i].dispose();
      }
      buffer = null;
      compositeContext.dispose();
    }

    public ColorModel getColorModel() {
      return contexts[0].getColorModel();
    }

    /**
     * Reallocates only when a tile is wider or taller than the buffer, never shrinking. The child
     * maps the buffer's top-left w×h pixels to (x,y); example: a 64x64 buffer and a 32x16 tile at
     * (100,40) give buffer pixels 0..31, 0..15 addressed as 100..131, 40..55.
     */
    private WritableRaster bufferView(int x, int y, int w, int h) {
      if (buffer == null || buffer.getWidth() < w || buffer.getHeight() < h) {
        // The new buffer copies the sample layout of a 1×1 tile from the first paint context.
        buffer = contexts[0].getRaster(0, 0, 1, 1).
          createCompatibleWritableRaster(w, h);
        bufferImage = RasterClearer.forRaster(buffer);
      }
      return buffer.createWritableChild(0, 0, w, h, x, y, null);
    }

    public Raster getRaster(int x, int y, int w, int h) {
      WritableRaster raster = bufferView(x, y, w, h);
      bufferImage.fillRows(raster, x, y, w, h);
      // A second view of the same pixels with origin (0,0), so it lines up with paint tiles
      // translated to (0,0); compose writes here and the caller sees the result through raster.
      WritableRaster srcRaster = bufferView(0, 0, w, h);
      for (int i=0; i<contexts.length; i++) {
        if (atPaintIndices.get(i)) {
          VisibilityPaintContext vpc = (VisibilityPaintContext) contexts[i];
          // A paint whose tile is empty is left out of the result.
          if (vpc.isTileEmpty(x, y, w, h)) {
            continue; // don't bother
          }
        }
        Raster raster2 = contexts[i].getRaster(x, y, w, h);
        // srcRaster is both the destination input and the output, so each paint is blended over
        // the result of the paints before it.
        compositeContext.compose(raster2.createTranslatedChild(0, 0),
          srcRaster, srcRaster);
      }
      return raster;
    }
  }

  /**
   * Empty hints, passed to the composite when its context is built.
   */
  private static final RenderingHints defaultHints =
    new RenderingHints((Map) null);
}
