/*
 * Pairs an image source with the image operation to apply when drawing it, as OfficeShapeRenderer
 * does for a texture fill's image.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.image.ImageSource;

import java.awt.image.BufferedImageOp;

class FilteredImage {

  private final ImageSource image;
  private final BufferedImageOp op;

  public FilteredImage(ImageSource image, BufferedImageOp op) {
    this.image = image;
    this.op = op;
  }

  public ImageSource getImage() {
    return image;
  }

  public BufferedImageOp getOp() {
    return op;
  }
}
