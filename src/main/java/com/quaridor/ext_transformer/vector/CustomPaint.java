package com.quaridor.ext_transformer.vector;

import java.awt.Paint;

/**
 * Marker interface for custom paints.
 */
public interface CustomPaint extends Paint {
}
