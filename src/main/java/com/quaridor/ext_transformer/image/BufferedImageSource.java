/*
 * Wraps an already decoded BufferedImage as an ImageSource with no backing stream, so getSource
 * yields null, and equality and hashing follow the wrapped image.
 */
package com.quaridor.ext_transformer.image;

import com.quaridor.ext_transformer.io.StreamSource;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public class BufferedImageSource extends ImageSource {
  private BufferedImage image;
  private int typeCode;

  public BufferedImageSource(BufferedImage img, boolean opaque) {
    image = img;
    // The opaque flag is kept only as a type code: -3 when opaque and -2 otherwise.
    // ImageUtils.isOpaque reports true for -3 and false for -2.
    typeCode = opaque ? -3 : -2;
  }

  public int hashCode() {
    return image.hashCode();
  }

  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (! (obj instanceof BufferedImageSource)) {
      return false;
    } else {
      return getImage().equals(((BufferedImageSource) obj).getImage());
    }
  }

  public StreamSource getSource() {
    return null;
  }

  public BufferedImage getImage() {
    return image;
  }

  public int getTransparency() {
    return image.getColorModel().getTransparency();
  }

  public Dimension getSize() {
    return new Dimension(image.getWidth(), image.getHeight());
  }

  public int getTypeCode() {
    return typeCode;
  }
}
