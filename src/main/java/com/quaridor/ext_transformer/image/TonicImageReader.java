/*
 * Decodes an image from a StreamSource, either whole or as a cropped and scaled region.
 * decodeRegion opens a new buffered stream on each call and closes it in every case. Type 3 goes
 * through ImageDecoder and is cropped and scaled afterwards, while every other type goes to
 * readRegion, which has the first matching ImageIO reader crop and subsample while decoding. The
 * class keeps no state, and getInstance returns one shared instance.
 */
package com.quaridor.ext_transformer.image;

import com.quaridor.ext_transformer.io.StreamSource;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Decodes JPEG (type 0) and PNG (type 2) with ImageIO, and DIB/BMP (type 3) with ImageDecoder.
 */
public class TonicImageReader implements RegionImageDecoder {
  private static final TonicImageReader INSTANCE = new TonicImageReader();

  public static TonicImageReader getInstance() {
    return INSTANCE;
  }

  public BufferedImage decode(StreamSource source, int type) throws IOException {
    return decodeRegion(source, type, null, null);
  }

  /**
   * A null srcBounds decodes the whole image at its own size.
   */
  public BufferedImage decodeRegion(StreamSource source, int type, Rectangle srcBounds,
      Dimension dest) throws IOException {
    InputStream in = new BufferedInputStream(source.openStream());
    try {
      BufferedImage image;
      if (type == 3) {
        // Peeks at most two bytes to see whether a BMP file header precedes the DIB, then resets
        // so ImageDecoder starts at the first byte.
        in.mark(2);
        boolean fileHeader = in.read() == 'B' && in.read() == 'M';
        in.reset();
        image = new ImageDecoder(in, fileHeader).decode();
      } else {
        return readRegion(in, srcBounds, dest);
      }
      return srcBounds == null ? image : ImageUtils.getScaledSubimage(image, srcBounds, dest);
    } finally {
      in.close();
    }
  }

  /**
   * Reads only srcBounds, subsampled to about dest, then scales to dest exactly.
   */
  private static BufferedImage readRegion(InputStream in, Rectangle srcBounds, Dimension dest)
      throws IOException {
    ImageInputStream iis = ImageIO.createImageInputStream(in);
    try {
      // The first reader ImageIO offers is used; with none, decoding fails with an IOException.
      Iterator readers = ImageIO.getImageReaders(iis);
      if (!readers.hasNext()) {
        throw new IOException("No decoder for image");
      }
      ImageReader reader = (ImageReader)readers.next();
      try {
        reader.setInput(iis, true, true);
        ImageReadParam param = reader.getDefaultReadParam();
        if (srcBounds != null) {
          param.setSourceRegion(srcBounds);
          if (dest != null) {
            // The subsampling step is the rounded-down ratio, at least 1: a 1000-pixel-wide region
            // for 300 reads every third column, giving 334 pixels, which resample then brings to
            // exactly 300.
            param.setSourceSubsampling(Math.max(1, srcBounds.width / Math.max(1, dest.width)),
                Math.max(1, srcBounds.height / Math.max(1, dest.height)), 0, 0);
          }
        }
        BufferedImage image = reader.read(0, param);
        return srcBounds == null ? image : ImageUtils.resample(image, dest);
      } finally {
        // The reader is disposed and the ImageIO stream closed even when read fails.
        reader.dispose();
      }
    } finally {
      iis.close();
    }
  }
}
