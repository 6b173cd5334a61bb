/*
 * Abstract image holder that pairs a source stream, decoded pixels, a type code and a size with
 * the AWT Transparency contract. Subclasses supply each of these.
 */
package com.quaridor.ext_transformer.image;

import com.quaridor.ext_transformer.io.StreamSource;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

public abstract class ImageSource implements Transparency {
  public abstract StreamSource getSource();
  public abstract BufferedImage getImage();
  public abstract int getTypeCode();
  public abstract Dimension getSize();

  public BufferedImage getRegion(Rectangle srcBounds, Dimension dest) {
    // The default region access decodes the whole image, then crops and scales it.
    return ImageUtils.getScaledSubimage(getImage(), srcBounds, dest);
  }
}
