package com.quaridor.ext_transformer.vector;

import java.awt.geom.Rectangle2D;

/**
 * General-purpose vector image renderer.
 */
public interface Renderer {
  /**
   * @param target Where to render the image.
   * @param area Region to render the image in.
   */
  public void renderTo(GraphicsTarget target, Rectangle2D area);
}
