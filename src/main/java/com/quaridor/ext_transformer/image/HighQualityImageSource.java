package com.quaridor.ext_transformer.image;

import com.quaridor.ext_transformer.io.StreamSource;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Decodes the whole image and resamples it at quality, instead of decoding only the region.
 */
public class HighQualityImageSource extends EncodedImageSource {
  public HighQualityImageSource(StreamSource source, int imageIndex) {
    super(source, imageIndex);
  }

  public BufferedImage getRegion(Rectangle srcBounds, Dimension dest) {
    return ImageUtils.getScaledSubimage(getImage(), srcBounds, dest);
  }
}
