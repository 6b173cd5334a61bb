/*
 * Receives a shape together with an IntProvider of rendering hints.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.util.IntProvider;

import java.awt.Shape;

public interface ShapeConsumer {
    void accept(Shape shape, IntProvider rendingHintsProvider);
}
