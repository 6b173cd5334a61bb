package com.quaridor.ext_transformer.vector;

import java.awt.Paint;

/**
 * Supplies a {@link java.awt.Paint paint}.
 */
public interface PaintSupplier {
    /**
     * @return a paint for this PaintSupplier
     */
    Paint getPaint();
}
