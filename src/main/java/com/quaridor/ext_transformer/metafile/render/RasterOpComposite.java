/*
 * Java2D Composite that applies a ternary raster operation to the red, green and blue bands,
 * computing each 8-bit result sample bit by bit from pattern, source and destination. The
 * operation byte, bits 16 to 23 of the rop code, selects a PolyDrawer from a static table of 256,
 * and four codes have shortcut drawers. An optional backing image supplies the pattern, tiled down
 * the output rows. compose works one row and one band at a time through scratch arrays and then
 * merges alpha.
 */
package com.quaridor.ext_transformer.metafile.render;

import com.quaridor.ext_transformer.util.Assert;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class RasterOpComposite
    implements Composite {
    /**
     * Indexed by the operation byte; the loop fills slots 0 to 254 with general drawers and slot
     * 255 is assigned WHITE below, so every slot is set.
     */
    private static final PolyDrawer[] ropTable = new PolyDrawer[256];
    private static final PolyDrawer BLACK = new FixedValue(0);
    private static final PolyDrawer NOOP = new Nop();
    private static final PolyDrawer SRC_COPY = new SrcCopy();
    private static final PolyDrawer WHITE = new FixedValue(255);
    static {
        for (int i = 0; i < 255; i++) {
            ropTable[i] = new TernaryRop(i);
        }
        // These four codes get drawers that give the same result as the general bit loop without
        // running it: 0x00 gives 0, 0xff gives 255, 0xaa keeps the destination and 0xcc copies the
        // source.
        ropTable[0x00] = BLACK;
        ropTable[0xaa] = NOOP;
        ropTable[0xcc] = SRC_COPY;
        ropTable[0xff] = WHITE;
    }

    private int rop;
    private PolyDrawer ropFunction;
    private BufferedImage backingImage;

    /**
     * Compares the upper nibble of the operation byte with the lower one. In TernaryRop the
     * pattern bit chooses between those nibbles, so equal nibbles mean the result ignores the
     * pattern; for 0x5a0000 the nibbles 5 and a differ, and the method returns true.
     */
    public static boolean usesPattern(int ternaryRop) {
        return ((ternaryRop & 0xf00000) >> 4) != (ternaryRop & 0xf0000);
    }

    /**
     * Maps codes 1 to 16 to fixed rop values and rejects any other code with
     * IllegalArgumentException.
     */
    public static int ropColor(int binaryRop) {
        switch (binaryRop) {
            case 0x1:
                return 0x000042;
            case 0x2:
                return 0x1100a6;
            case 0x3:
                return 0x220326;
            case 0x4:
                return 0x330008;
            case 0x5:
                return 0x440328;
            case 0x6:
                return 0x550009;
            case 0x7:
                return 0x660046;
            case 0x8:
                return 0x7700e6;
            case 0x9:
                return 0x8800c6;
            case 0xa:
                return 0x990066;
            case 0xb:
                return 0xaa0029;
            case 0xc:
                return 0xbb0226;
            case 0xd:
                return 0xcc0020;
            case 0xe:
                return 0xdd0228;
            case 0xf:
                return 0xee0086;
            case 0x10:
                return 0xff0062;
            default:
                throw new IllegalArgumentException("Unknown binary rop code " + binaryRop);
        }
    }

    public RasterOpComposite(int rop, BufferedImage backingImage) {
        this.rop = rop;
        this.backingImage = backingImage;
        // Only bits 16 to 23 of rop choose the drawer; the lower bits are ignored here.
        ropFunction = ropTable[0xff & (rop >>> 16)];
    }

    public CompositeContext createContext(final ColorModel srcColorModel, final ColorModel dstColorModel, RenderingHints hints) {
        return new CompositeContext() {
              public void dispose() {
              }

              // Every row of the region of interest is processed for bands 0 to 2 in scratch
              // arrays one region wide. Source rows start at the source raster's own minimum
              // corner, while destination and output rows use the region's position.
              public void compose(Raster src, Raster dst, WritableRaster output) {
                  Raster patternSource = null;
                  int[] patternBuffer = null;
                  if (backingImage != null) {
                      patternSource = backingImage.getRaster();
                      patternBuffer = new int[backingImage.getWidth()];
                  }
                  Rectangle roi = output.getBounds();
                  // At least three color bands are required, and a color model with alpha must
                  // have exactly four bands, with alpha in band 3.
                  Assert.assertTrue(Math.min(src.getNumBands(), output.getNumBands()) >= 3);
                  final boolean srcAlpha = srcColorModel.hasAlpha();
                  final boolean dstAlpha = dstColorModel.hasAlpha();
                  Assert.assertTrue(!srcAlpha || src.getNumBands() == 4);
                  Assert.assertTrue(!dstAlpha || dst.getNumBands() == 4);
                  int[] srcPixels = new int[roi.width];
                  int[] dstPixels = new int[roi.width];
                  int[] tmpPixels = new int[roi.width];
                  int[] srcAlphaPixels = new int[roi.width];
                  int[] dstAlphaPixels = new int[roi.width];
                  for (int y = roi.y, srcY = src.getMinY(), end = roi.y + roi.height; y < end; y++, srcY++) {
                      if (srcAlpha) {
                          src.getSamples(src.getMinX(), srcY, roi.width, 1, 3, srcAlphaPixels);
                      }
                      for (int band = 0; band < 3; band++) {
                          if (patternBuffer != null) {
                              // The pattern row is the absolute output row modulo the image
                              // height; its columns wrap from the region's first column in
                              // TernaryRop.
                              patternSource.getSamples(0, y % backingImage.getHeight(), backingImage.getWidth(), 1, band, patternBuffer);
                          }
                          src.getSamples(src.getMinX(), srcY, roi.width, 1, band, srcPixels);
                          dst.getSamples(roi.x, y, roi.width, 1, band, dstPixels);
                          // The drawer writes into tmpPixels, so the untouched destination stays
                          // in dstPixels for the alpha mask below.
                          System.arraycopy(dstPixels, 0, tmpPixels, 0, roi.width);

                          ropFunction.drawPolyPolygon(roi.width, srcPixels, tmpPixels, patternBuffer);

                          if (srcAlpha) {
                              // mask out source transparent
                              for (int x = 0; x < roi.width; x++) {
                                  // Fully transparent source pixels keep the destination; any
                                  // nonzero alpha lets the rop result through.
                                  if (srcAlphaPixels[x] == 0) {
                                      tmpPixels[x] = dstPixels[x];
                                  }
                              }
                          }
                          output.setSamples(roi.x, y, roi.width, 1, band, tmpPixels);
                      }
                      if (dstAlpha) {
                          dst.getSamples(roi.x, y, roi.width, 1, 3, dstAlphaPixels);
                          // Output alpha is opaque when the source has no alpha, and otherwise the
                          // bitwise OR of both alphas: 0x80 and 0x0f give 0x8f.
                          if (!srcAlpha) {
                              Arrays.fill(dstAlphaPixels, 255);
                          } else {
                              for (int x = 0; x < roi.width; x++) {
                                  dstAlphaPixels[x] |= srcAlphaPixels[x];
                              }
                          }
                          output.setSamples(roi.x, y, roi.width, 1, 3, dstAlphaPixels);
                      }
                  }
              }
          };
    }

    private static class Nop extends PolyDrawer {
        public void drawPolyPolygon(int max, int[] src, int[] dst, int[] pat) {
        }
    }

    private static class SrcCopy extends PolyDrawer {
        /**
         * Copies the first max source samples into the destination.
         */
        public void drawPolyPolygon(int max, int[] src, int[] dst, int[] pat) {
            System.arraycopy(src, 0, dst, 0, max);
        }
    }

    private static class FixedValue extends PolyDrawer {
        private int value;

        public FixedValue(int value) {
            this.value = value;
        }


        public void drawPolyPolygon(int max, int[] src, int[] dst, int[] pat) {
            // Fills the whole array, which compose sizes to exactly the region width.
            Arrays.fill(dst, value);
        }
    }

    /**
     * Any ternary raster operation: bit b of each result sample is bit ((P_b << 2) | (S_b << 1) |
     * D_b) of the operation index, with P the pattern (0 without one), S the source and D the
     * destination.
     */
    private static class TernaryRop extends PolyDrawer {
        private int rop;

        public TernaryRop(int rop) {
            this.rop = rop;
        }

        /**
         * Worked case: in 0xcc the set bits 2, 3, 6 and 7 are exactly the indices whose source bit
         * is 1, so each result bit equals the source bit. Pattern samples wrap with x modulo the
         * pattern length.
         */
        public void drawPolyPolygon(int max, int[] src, int[] dst, int[] pat) {
            for (int x = 0; x < max; x++) {
                int p = pat == null ? 0 : pat[x % pat.length];
                int s = src[x];
                int d = dst[x];
                int result = 0;
                for (int b = 0; b < 8; b++) {
                    int index = ((p >> b) & 1) << 2 | ((s >> b) & 1) << 1 | ((d >> b) & 1);
                    result |= ((rop >> index) & 1) << b;
                }
                dst[x] = result;
            }
        }
    }
}
