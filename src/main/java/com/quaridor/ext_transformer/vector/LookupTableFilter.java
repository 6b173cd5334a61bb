/*
 * Adapts a Renderer so that each renderTo call makes it draw into a fresh LookupPainter that wraps
 * the given target and lookup table.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.geom.Rectangle2D;
import java.awt.image.LookupTable;

public class LookupTableFilter implements Renderer {

    private Renderer sink;
    private LookupTable lookup;

    public LookupTableFilter(Renderer sink,
                             LookupTable lookup) {
        this.sink = sink;
        this.lookup = lookup;
    }

    public void renderTo(GraphicsTarget g2d, Rectangle2D clip) {
        sink.renderTo(new LookupPainter(g2d, lookup), clip);
    }
}
