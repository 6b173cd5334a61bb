/*
 * Turns each line found by LineBuilder into a TextBlock. build runs layoutText with styling on,
 * and each addLine callback wraps one line's text, attributes and tab and break positions in a
 * block bounded by the given right edge.
 */
package com.quaridor.ext_transformer.office.layout;

import com.quaridor.ext_transformer.office.ExtendedMetricSource;

import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

class TextBlockBuilder extends LineBuilder {

    private int maxWidth;
    private LayoutContext context;
    private List results;

    public List build(LayoutContext context, int rightEdge)
            throws CloneNotSupportedException {

        this.context = context;
        this.maxWidth = rightEdge;

        // the result list is only referenced while building

        results = new ArrayList();
        layoutText(context, true);  // create real text layouts
        // The list is detached before returning, so the builder keeps no reference to it and each
        // build call starts a fresh list.
        List result = results;
        results = null;
        return result;
    }

    protected boolean addLine(ExtendedMetricSource carrier, Continuation continuation, String text,
                              AttributedString attr, List layout, int breakBase, boolean isLast)
                              throws CloneNotSupportedException {
        TextBlock block = new TextBlock(context, carrier, continuation, text, attr,
            layout, maxWidth, breakBase, isLast);
        results.add(block);
        // Single-character blocks return false, so layoutText does not store their continuation
        // for the paragraph level or clear the deeper levels.
        return !block.isSingleCharacter();
    }
}
