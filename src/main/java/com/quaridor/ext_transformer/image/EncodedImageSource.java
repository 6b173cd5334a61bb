/*
 * Holds an image that is still encoded in a StreamSource and decodes it through TonicImageReader
 * on each pixel request. Size and transparency come from an ImageInfo header, which is either
 * passed in or read lazily from the stream and then cached. When decoding fails, the caller gets a
 * placeholder of the requested size: a light gray border with a broken-image icon from a bundled
 * resource. Equality and hashing follow the stream source.
 */
package com.quaridor.ext_transformer.image;

import com.quaridor.ext_transformer.io.InMemoryInput;
import com.quaridor.ext_transformer.io.StreamSource;
import com.quaridor.ext_transformer.io.WrappedIOException;
import com.quaridor.ext_transformer.util.Platform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public class EncodedImageSource extends ImageSource {
  private static BufferedImage brokenImage;
  static {
    try {
      InputStream in = EncodedImageSource.class.getResourceAsStream("broken.png");
      // Runs once, when the class loads. An IOException here escapes as WrappedIOException, so
      // class initialization fails.
      brokenImage = TonicImageReader.getInstance().decode(new InMemoryInput(in, true), 2);
    } catch (IOException e) {
      throw new WrappedIOException(e);
    }
  }

  private static BufferedImage createBrokenImage(Dimension size) {
    BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = img.createGraphics();
    g2.setPaint(new Color(0, 0, 0, 0));
    g2.fillRect(0, 0, size.width, size.height);
    g2.setPaint(Color.lightGray);
    g2.drawRect(0, 0, size.width - 1, size.height - 1);
    g2.drawImage(brokenImage, null, 4, 4);
    g2.dispose();
    return img;
  }

  private StreamSource source;
  private int imageIndex;
  private ImageInfo header;

  public EncodedImageSource(StreamSource source, ImageInfo hdr) {
    // The header's image type becomes the image index, so getTypeCode returns that type.
    this(source, hdr.getImageType());
    this.header = hdr;
  }

  public EncodedImageSource(StreamSource source, int imageIndex) {
    super();
    this.source = source;
    this.imageIndex = imageIndex;
  }

  public int getTypeCode() {
    return imageIndex;
  }

  public int getTransparency() {
    // The component count doubles as the transparency value: 1 matches Transparency.OPAQUE and 3
    // matches Transparency.TRANSLUCENT.
    return readHeader().getNumComponents();
  }

  public Dimension getSize() {
    return readHeader().getSize();
  }

  private ImageInfo readHeader() {
    if (header == null) {
      try {
        header = ImageInfo.read(source);
      } catch (IOException e) {
        throw new WrappedIOException(e);
      }
    }
    return header;
  }

  public StreamSource getSource() {
    return source;
  }

  public BufferedImage getImage() {
    try {
      return TonicImageReader.getInstance().decode(source, imageIndex);
    } catch (Exception e) {
      if (Platform.debug) {
        e.printStackTrace(System.err);
      }
      // getSize may itself need to read the header, so a failed header read still escapes here as
      // WrappedIOException.
      return createBrokenImage(getSize());
    }
  }

  public BufferedImage getRegion(Rectangle srcBounds, Dimension dest) {
    // Type 0 images that carry alpha are decoded whole and then cropped and scaled. All others go
    // through the region decoder.
    if (getTypeCode() == 0 && readHeader().hasAlpha()) {
      return ImageUtils.getScaledSubimage(getImage(), srcBounds, dest);
    } else {
      try {
        return TonicImageReader.getInstance().decodeRegion(source, imageIndex, srcBounds, dest);
      } catch (Exception e) {
        if (Platform.debug) {
          e.printStackTrace(System.err);
        }
        return createBrokenImage(dest);
      }
    }
  }

  public int hashCode() {
    return getSource().hashCode();
  }

  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (! (obj instanceof ImageSource)) {
      return false;
    } else {
      return getSource().equals(((ImageSource) obj).getSource());
    }
  }
}
