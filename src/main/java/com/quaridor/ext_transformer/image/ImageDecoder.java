/*
 * Turns a DIB byte stream into a TYPE_INT_RGB BufferedImage in one forward pass. decode reads the
 * header fields it needs, picks colour masks or a palette, skips any longer header, then reads
 * each padded row and converts every pixel through pixel, which uses fromMasks and scale for 16-
 * and 32-bit data. Only the stream and the file-header flag are kept, so each decode reads from
 * wherever the stream currently is. Alpha is dropped because only three masks are used and the
 * image type has no alpha.
 */
package com.quaridor.ext_transformer.image;

import com.quaridor.ext_transformer.io.BufferedInputReader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a device-independent bitmap from the stream's position: an info or core header, the
 * palette, then rows bottom-up (top-down for a negative height), each padded to 4 bytes. Handles
 * 1, 4, 8, 16, 24 and 32 bits per pixel, uncompressed or with bit fields.
 */
public class ImageDecoder {
  private InputStream in;
  private boolean fileHeader;

  /**
   * With fileHeader, a 14-byte BITMAPFILEHEADER comes first; its offset is not trusted.
   */
  public ImageDecoder(InputStream in, boolean fileHeader) {
    this.in = in;
    this.fileHeader = fileHeader;
  }

  public BufferedImage decode() throws IOException {
    BufferedInputReader in = new BufferedInputReader(this.in);
    if (fileHeader) {
      in.skipFully(14);
    }
    int headerSize = in.readInt();
    int width, height, bitCount, compression = 0, colorsUsed = 0;
    int paletteEntrySize = 4;
    // A 12-byte core header stores width and height as 16-bit fields and palette entries as 3
    // bytes; the planes field is read and discarded in both layouts.
    if (headerSize == 12) {
      width = in.readUnsignedShort();
      height = in.readShort();
      in.readShort();
      bitCount = in.readUnsignedShort();
      paletteEntrySize = 3;
    } else {
      width = in.readInt();
      height = in.readInt();
      in.readShort();
      bitCount = in.readUnsignedShort();
      compression = in.readInt();
      // Skips the image-size and the two resolution fields; the important-colours count after
      // colorsUsed is read and ignored.
      in.skipFully(12);
      colorsUsed = in.readInt();
      in.readInt();
    }
    int[] masks = null;
    if (compression == 3) {
      masks = new int[] {in.readInt(), in.readInt(), in.readInt()};
      // The masks count toward headerSize, so subtracting them keeps the skip below from reading
      // them twice: for a 108-byte header, 40 bytes plus 12 of masks are read and 56 more are
      // skipped to reach the palette.
      headerSize -= 12;
    } else if (compression != 0) {
      throw new IOException("Unsupported bitmap compression " + compression);
    } else if (bitCount == 16) {
      masks = new int[] {0x7C00, 0x03E0, 0x001F};
    } else if (bitCount == 32) {
      masks = new int[] {0xFF0000, 0xFF00, 0xFF};
    }
    if (headerSize > 40) {
      in.skipFully(headerSize - 40);
    }
    int[] palette = null;
    // The palette holds colorsUsed entries when set, else 2^bitCount (256 at 8 bits). Entries are
    // stored blue, green, red, so entry[2] is red, and alpha is forced opaque.
    if (bitCount <= 8) {
      palette = new int[colorsUsed != 0 ? colorsUsed : 1 << bitCount];
      byte[] entry = new byte[paletteEntrySize];
      for (int i = 0; i < palette.length; i++) {
        in.readFully(entry);
        palette[i] = 0xFF000000 | (0xff & entry[2]) << 16 | (0xff & entry[1]) << 8 | (0xff & entry[0]);
      }
    }
    boolean topDown = height < 0;
    height = Math.abs(height);
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    // The row stride rounds up to whole 32-bit words: width 10 at 24 bits is 240 bits, (240+31)/32
    // = 8 words, so 32 bytes per row.
    byte[] row = new byte[((width * bitCount + 31) / 32) * 4];
    for (int r = 0; r < height; r++) {
      in.readFully(row);
      // In bottom-up data the first stored row lands at y = height-1.
      int y = topDown ? r : height - 1 - r;
      for (int x = 0; x < width; x++) {
        image.setRGB(x, y, pixel(row, x, bitCount, palette, masks));
      }
    }
    return image;
  }

  private static int pixel(byte[] row, int x, int bitCount, int[] palette, int[] masks) {
    switch (bitCount) {
      case 1:
      case 2:
      case 4:
      case 8: {
        int bit = x * bitCount;
        // Indexed pixels are packed high bits first: at 4 bits, x=3 starts at bit 12, so byte 1 is
        // shifted right by 8-4-4=0 and masked with 0xF. An index past the palette gives 0, black.
        int index = ((0xff & row[bit / 8]) >> (8 - bitCount - bit % 8)) & ((1 << bitCount) - 1);
        return index < palette.length ? palette[index] : 0;
      }
      case 24:
        // 24-bit pixels are stored blue, green, red.
        return (0xff & row[3 * x + 2]) << 16 | (0xff & row[3 * x + 1]) << 8 | (0xff & row[3 * x]);
      case 16:
        // The 16- and 32-bit values are assembled little-endian before the masks are applied.
        return fromMasks((0xff & row[2 * x]) | (0xff & row[2 * x + 1]) << 8, masks);
      case 32:
        return fromMasks((0xff & row[4 * x]) | (0xff & row[4 * x + 1]) << 8
            | (0xff & row[4 * x + 2]) << 16 | (0xff & row[4 * x + 3]) << 24, masks);
      default:
        // Reached only while decoding pixels, so the header and the first row have already been
        // consumed.
        throw new IllegalArgumentException("Unsupported bit count " + bitCount);
    }
  }

  private static int fromMasks(int value, int[] masks) {
    int rgb = 0;
    for (int i = 0; i < 3; i++) {
      // Red, green and blue are each widened to 8 bits and packed red-high.
      rgb = rgb << 8 | scale(value, masks[i]);
    }
    return rgb;
  }

  /**
   * Takes the bits under mask and widens them to 8 bits.
   */
  private static int scale(int value, int mask) {
    if (mask == 0) {
      return 0;
    }
    int shift = Integer.numberOfTrailingZeros(mask);
    int bits = Integer.bitCount(mask);
    int v = (value & mask) >>> shift;
    // A field of 8 or more bits keeps its top 8 bits; a narrower one is stretched to 0–255, e.g. a
    // 5-bit 31 gives 31*255/31 = 255 and 16 gives 131.
    return bits >= 8 ? v >>> (bits - 8) : (v * 255) / ((1 << bits) - 1);
  }
}
