/*
 * Reads an image's header once from a StreamSource and keeps its size, type, alpha flag and a
 * derived component count in final fields.
 */
package com.quaridor.ext_transformer.image;

import com.quaridor.ext_transformer.io.ConcatenatedInputStream;
import com.quaridor.ext_transformer.io.StreamSource;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;

// immutable
public class ImageInfo {
  private final int width;
  private final int height;
  private final int numComponents;
  private final int imageType;
  private final boolean hasAlpha;

  private static final byte[] BMP_SIGNATURE = {
      'B', 'M', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
  };

  public static ImageInfo read(StreamSource ss) throws IOException {
    InputStream in = ss.openStream();
    try {
      ImageHeader header = new ImageHeader();
      header.read(in);
      if (! header.isRecognized()) {
        in.close();
        in = new ConcatenatedInputStream(BMP_SIGNATURE, ss.openStream());
        header.read(in);
        if (! header.isRecognized()) {
          throw new IOException("Unknown image format");
        }
      }
      return new ImageInfo(header);
    } finally {
      in.close();
    }
  }

  private ImageInfo(ImageHeader h) {
    imageType = h.getImageType();
    width = h.getWidth();
    height = h.getHeight();
    numComponents = componentsFor(h);
    hasAlpha = h.hasAlpha();
  }

  public int getImageType() {
    return imageType;
  }

  public Dimension getSize() {
    return new Dimension(width, height);
  }

  public int getNumComponents() {
    return numComponents;
  }

  public boolean hasAlpha() {
    return hasAlpha;
  }

  private static int componentsFor(ImageHeader info) {
    // Only image type 2 can yield 3: colour types 3, 4 and 6 give 3. Any other colour type or
    // image type gives 1.
    switch (info.getImageType()) {
      case 2:
        switch (info.getColorType()) {
          case 4:
          case 6:
            return 3;
          case 3:
            return 3;
          default:
            return 1;
        }
    }
    return 1;
  }
}
