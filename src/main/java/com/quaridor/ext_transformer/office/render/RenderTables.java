/*
 * Builds the per-pixel lookup tables used to recolor images: grayscale, black-and-white threshold,
 * contrast and brightness, tinting toward a color, color keying and flattening onto a background
 * color. The fixed tables are shared static instances; the color- or factor-dependent ones are
 * built anew on each call.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.image.LookupTables;

import java.awt.Color;
import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;

class RenderTables {

  private RenderTables() {
  }

  /**
   * Takes a weighted sum of the first three components, clamps it to 0..255 and writes it to all
   * three; e.g. (255,0,0) gives 54.
   */
  private static final LookupTable grayscaleTable = new LookupTable(0, 3) {
        public int[] lookupPixel(int[] src, int[] dest) {
          if (dest == null) {
            dest = new int[src.length];
          }
          int i = Math.max(0,
              Math.min(255,
              (int) (0.2126 * src[0] + 0.7152 * src[1] + 0.0722 * src[2])
              )
          );
          dest[0] = dest[1] = dest[2] = i;
          return dest;
        }

        public String toString() {
          return "GRAYSCALE";
        }
      };

  public static LookupTable grayscale() {
    return grayscaleTable;
  }

  /**
   * Two-level table: values of 128 and above become 255, values of 127 and below become 0.
   */
  private static final ShortLookupTable thresholdTable
      = LookupTables.ofComponentsWithAlpha(new LookupTables.IntMapping() {

        public int apply(int src) {
          return src > 127 ? 255 : 0;
        }
      }, false);

  public static ShortLookupTable threshold() {
    return thresholdTable;
  }

  /**
   * Worked example with factor 2 and brightness 0.1 (offset 25.5): src 100 becomes 125.5, then
   * 124, then 149.5, truncated to 149.
   */
  public static ShortLookupTable contrast(final float factor, float brightness) {
    final float offset = brightness * 255.0f;
    return LookupTables.ofComponentsWithAlpha(new LookupTables.IntMapping() {

      public int apply(int src) {
        // shift by the offset, scale around mid-gray, then shift again; each step is clamped
        int gamma = 127;

        float r = Math.max(0.0f, Math.min(255.0f, src + offset));
        float s = Math.max(0.0f, Math.min(255.0f, (r - gamma) * factor + gamma));
        return (int) Math.max(0.0f, Math.min(255.0f, s + offset));
      }
    }, false);
  }

  public static ShortLookupTable channelTable(Color c) {
    return LookupTables.ofComponents(
        channelTint(c.getRed()), channelTint(c.getGreen()), channelTint(c.getBlue()));
  }

  /**
   * Maps 255 to 255 and 0 to c, linearly in between; e.g. c=100 and src=128 give 177.
   */
  private static LookupTables.IntMapping channelTint(int c) {
    final int g = 255 - c;
    return new LookupTables.IntMapping() {

      public int apply(int src) {
        return (int) (255f - ((255 - src) * g) / 255f);
      }
    };
  }

  /**
   * Pixels within 15 of the key in each of red, green and blue become fully transparent black; all
   * other pixels are copied unchanged, alpha included.
   */
  public static LookupTable colorKey(final Color color) {
    return new LookupTable(0, 4) {
      int red = color.getRed(), green = color.getGreen(), blue = color.getBlue();

      public int[] lookupPixel(int src[], int dest[]) {
        if (dest == null) {
          dest = new int[src.length];
        }
        System.arraycopy(src, 0, dest, 0, 4);
        int rdiff = Math.abs(src[0] - red), gdiff = Math.abs(src[1] - green),
            bdiff = Math.abs(src[2] - blue); // 16 for tolerance

        if (rdiff < 16 && gdiff < 16 && bdiff < 16) {
          dest[0] = dest[1] = dest[2] = dest[3] = 0;
        }
        return dest;
      }

      public String toString() {
        return "TRANS(" + color + ")";
      }
    };
  }

  /**
   * Composites each pixel onto an opaque background color and makes it opaque; e.g. alpha 128 and
   * red 200 over background red 0 give 100.
   */
  public static LookupTable alphaBlend(final Color color) {
    return new LookupTable(0, 4) {
      private int red = color.getRed(), green = color.getGreen(), blue = color.getBlue();

      public int[] lookupPixel(int src[], int dest[]) {
        if (dest == null) {
          dest = new int[src.length];
        }
        int alpha = src[3];
        switch (alpha) {
          case 0:
            dest[0] = red;
            dest[1] = green;
            dest[2] = blue;
            break;
          case 255:
            System.arraycopy(src, 0, dest, 0, 3);
            break;
          default:
            dest[0] = (alpha * src[0] + (255 - alpha) * red) / 255;
            dest[1] = (alpha * src[1] + (255 - alpha) * green) / 255;
            dest[2] = (alpha * src[2] + (255 - alpha) * blue) / 255;
        }
        dest[3] = 255;
        return dest;
      }
    };
  }
}
