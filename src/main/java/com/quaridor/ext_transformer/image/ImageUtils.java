/*
 * Static helpers that convert, copy, scale and recolour BufferedImages. applyOp first brings the
 * image into a type the BufferedImageOp can handle, using convertType. getScaledSubimage crops and
 * then hands off to resample, which redraws the pixels into a device-compatible image. toTwoColor
 * recolours binary images such as those made by fromBits, and toBufferedImage turns any AWT Image
 * into a BufferedImage.
 */
package com.quaridor.ext_transformer.image;

import com.quaridor.ext_transformer.util.Assert;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.LookupOp;
import java.awt.image.WritableRaster;

public class ImageUtils {
  public static boolean isOpaque(ImageSource source) {
    // Type codes -3 and 0 count as opaque; every other code, including -2, does not.
    switch (source.getTypeCode()) {
      case -3:
      case 0:
        return true;
      default:
        return false;
    }
  }

  private ImageUtils() {
  }

  public static final BufferedImage fromBits(long bits) {
    BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_BINARY);
    // Rows fill bottom-up starting from the low byte, and bit x of each byte sets column x; a set
    // bit draws black. Example: bits = 0x01 makes only pixel (0, 7) black.
    for (int y = 7; y >= 0; y--) {
      int row = (int) (bits & 0xffL);
      bits = bits >>> 8L;
      for (int x = 7; x >= 0; x--) {
        int mask = 1 << x;
        img.setRGB(x, y, (row & mask) != 0 ? 0x000000 : 0xffffff);
      }
    }
    return img;
  }

  public static BufferedImage applyOp(BufferedImage source, BufferedImageOp op) {
    if (op == null)
      return source;
    BufferedImage ret = source;
    ColorModel cm = source.getColorModel();
    Boolean preferAlpha = null;
    if (op instanceof LookupOp) {
      int tableComponents = ((LookupOp) op).getTable().getNumComponents();
      int imageComponents = cm.getNumComponents();
      if (tableComponents != imageComponents) {
        // A table with more bands than the image asks for ARGB, and one with fewer asks for RGB.
        // For example, a 4-band table on a 3-band RGB image gives preferAlpha TRUE.
        preferAlpha = tableComponents > imageComponents ? Boolean.TRUE : Boolean.FALSE;
      }
    }
    if (preferAlpha != null || cm instanceof IndexColorModel ||
        source.getType() == BufferedImage.TYPE_CUSTOM ||
        source.getType() == BufferedImage.TYPE_USHORT_555_RGB) {
      ret = convertType(source, preferAlpha);
    }
    // A converted image is a private copy, so it is reused as the destination. Otherwise null lets
    // the op allocate one and leaves source untouched.
    return op.filter(ret, (ret != source) ? ret : null);
  }

  public static BufferedImage getScaledSubimage(BufferedImage source, Rectangle srcBounds, Dimension dest) {
    // getSubimage shares pixels with source, but resample draws into a new image, so the result
    // does not share them.
    return resample(source.getSubimage(srcBounds.x, srcBounds.y, srcBounds.width, srcBounds.height), dest);
  }

  /**
   * @see #getScaledSubimage(java.awt.image.BufferedImage, java.awt.Rectangle, java.awt.Dimension)
   */
  public static BufferedImage resample(BufferedImage source, Dimension dest) {
    if (dest == null)
      dest = new Dimension(source.getWidth(), source.getHeight());
    GraphicsConfiguration gc = getGraphicsConfig(source);
    int transparency = source.getColorModel().getTransparency();
    // A bitmask source gets a fully translucent destination, so any alpha level that drawing
    // produces can be stored.
    if (transparency == Transparency.BITMASK)
      transparency = Transparency.TRANSLUCENT;
    BufferedImage scaledImage = gc.createCompatibleImage(dest.width, dest.height, transparency);
    Graphics2D g2 = scaledImage.createGraphics();
    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    if (transparency != Transparency.OPAQUE)
      g2.setComposite(AlphaComposite.Src);  // clear dest first
    // Drawing at the target width and height scales the whole source to dest; a null dest keeps
    // the original size.
    g2.drawImage(source, 0, 0, dest.width, dest.height, null);
    g2.dispose();
    return scaledImage;
  }

  private static GraphicsConfiguration getGraphicsConfig(BufferedImage source) {
    Graphics2D g2 = source.createGraphics();
    final GraphicsConfiguration gc = g2.getDeviceConfiguration();
    g2.dispose();
    return gc;
  }

  public static BufferedImage copyImage(BufferedImage source) {
    ColorModel cm = source.getColorModel();
    // The raster comes from the source's own colour model, so the copy keeps the pixel layout but
    // owns separate pixel storage.
    WritableRaster raster = cm.createCompatibleWritableRaster(source.getWidth(), source.getHeight());
    BufferedImage clone = new BufferedImage(cm, raster, source.isAlphaPremultiplied(), null);
    source.copyData(raster);
    return clone;
  }

  public static BufferedImage convertType(BufferedImage source, Boolean preferAlpha) {
    boolean toAlpha = (preferAlpha != null)
        ? preferAlpha.booleanValue() : (source.getColorModel().getTransparency() != Transparency.OPAQUE);
    int dstType = toAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
    // Returns source itself when it already has the target type, so callers must compare
    // identities before treating the result as a copy.
    if (source.getType() == dstType) return source;
    BufferedImage dst = new BufferedImage(source.getWidth(), source.getHeight(), dstType);
    Graphics2D g = dst.createGraphics();
    g.drawImage(source, null, 0, 0);
    g.dispose();
    return dst;
  }

  public static BufferedImage toTwoColor(BufferedImage source, Color color0, Color color1) {
    // Pixel value 0 takes color0 and value 1 takes color1, and setData copies the source raster
    // into the new palette. With the default black-and-white palette of fromBits images, set bits
    // become color0.
    Assert.assertEquals(BufferedImage.TYPE_BYTE_BINARY, source.getType());
    IndexColorModel cm = new IndexColorModel(1, 2,
        new byte[] {(byte) color0.getRed(), (byte) color1.getRed()},
        new byte[] {(byte) color0.getGreen(), (byte) color1.getGreen()},
        new byte[] {(byte) color0.getBlue(), (byte) color1.getBlue()},
        new byte[] {(byte) color0.getAlpha(), (byte) color1.getAlpha()});
    BufferedImage ret = new BufferedImage(source.getWidth(), source.getHeight(),
        BufferedImage.TYPE_BYTE_BINARY, cm);
    ret.setData(source.getData());
    return ret;
  }

  public static BufferedImage toBufferedImage(Image image, Boolean preferAlpha) {
    // wait until the image is fully loaded
    try {
      MediaTracker mt = new MediaTracker(new Component() {});
      mt.addImage(image, 0);
      mt.waitForID(0);
    } catch (Exception ex) {
    }
    // A BufferedImage is returned as it is, whatever preferAlpha asks for.
    if (image instanceof BufferedImage) {
      return (BufferedImage) image;
    }
    int imageType;
    if (preferAlpha == null || preferAlpha.booleanValue()) {
      imageType = BufferedImage.TYPE_INT_ARGB;
    } else {
      imageType = BufferedImage.TYPE_INT_RGB;
    }
    BufferedImage bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), imageType);
    // Copy image to buffered image
    Graphics2D g = bimage.createGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    return bimage;
  }
}
