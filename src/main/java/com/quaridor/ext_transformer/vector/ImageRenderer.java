package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.image.ImageSource;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/*
 * Bitmap renderer. If the image is the wrong size, this quietly resizes it.
 */
public class ImageRenderer implements Renderer {
  private ImageSource image;

  public ImageRenderer(ImageSource image) {
    this.image = image;
  }

  public void renderTo(GraphicsTarget target, Rectangle2D area) {
    // Maps the image's whole pixel rectangle onto area, scaling as needed. A null filter leaves
    // the choice of filter to the target.
    Rectangle r = new Rectangle(image.getSize());
    AffineTransform xform = GeometryUtils.rectangleMappingTransform(r, area);
    target.drawImage(image, xform, null);
  }
}
