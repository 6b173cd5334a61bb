/*
 * Wraps another Renderer so that a fixed set of rendering hints is in force on the target while it
 * draws, and the target's earlier values for those keys are put back afterwards.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HintPreservingRenderer implements Renderer {
    private Renderer delegate;
    private RenderingHints hints;

    public HintPreservingRenderer(Renderer renderer, RenderingHints renderingHints) {
        this.delegate = renderer;
        this.hints = renderingHints;
    }

    @Override // com.quaridor.ext_transformer.vector.Renderer
    public void renderTo(GraphicsTarget target, Rectangle2D bounds) {
        HashMap oldHints = new HashMap();
        applyHints(target, this.hints, oldHints);
        this.delegate.renderTo(target, bounds);
        // Passing null as oldHints keeps the restore pass from recording values again.
        applyHints(target, oldHints, null);
    }

    // Sets each hint on the target, saving the previous values into oldHints when it is given.
    private static void applyHints(GraphicsTarget target, Map hints, Map oldHints) {
        for (RenderingHints.Key key : (Set<RenderingHints.Key>) hints.keySet()) {
            if (oldHints != null) {
                oldHints.put(key, target.getRenderingHint(key));
            }
            Object value = hints.get(key);
            // A null value, such as a hint the target had not set before, is written only when the
            // key accepts null; otherwise that key keeps the wrapped value.
            if (value != null || key.isCompatibleValue(null)) {
                target.setRenderingHint(key, value);
            }
        }
    }
}
