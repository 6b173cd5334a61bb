package com.quaridor.ext_transformer.vector;

import java.awt.PaintContext;

/**
 * Adds a per-tile query to PaintContext, true when the tile holds nothing to draw; the arguments
 * are a tile position and its recommended size.
 */
public interface VisibilityPaintContext extends PaintContext {
    boolean isTileEmpty(int tileX, int tileY, int recommendedWidth, int recommendedHeight);
}
