/*
 * Replay hands marker operations to targets implementing this interface.
 */
package com.quaridor.ext_transformer.vector;

public interface StatefulRenderer {
    void applyState(VectorMarker marker);

    void restoreState();
}
