/*
 * Contract for decoding a chosen rectangle of an encoded image from its stream source, scaled to a
 * requested size.
 */
package com.quaridor.ext_transformer.image;

import com.quaridor.ext_transformer.io.StreamSource;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

public interface RegionImageDecoder {
  public abstract BufferedImage decodeRegion(StreamSource source, int imageIndex,
      Rectangle srcBounds, Dimension dest) throws IOException;
}
