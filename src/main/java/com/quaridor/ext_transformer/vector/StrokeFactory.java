/*
 * Reports a width and creates a Stroke for a given width.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.Stroke;

public interface StrokeFactory {
    float getWidth();

    Stroke createStroke(float lineWidth);
}
