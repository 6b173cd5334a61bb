/*
 * Clips a styled character range to one line and applies its FontRunStyler there, shifting indexes
 * to positions within the line.
 */
package com.quaridor.ext_transformer.office.layout;

import com.quaridor.ext_transformer.util.Assert;

import java.text.AttributedString;

/**
 * Applies a FontRunStyler to the part of a line covered by its range.
 */
class StyleRange {

    private final FontRunStyler styler;
    private final int start;
    private final int end;

    public StyleRange(FontRunStyler styler, int start, int end) {
        this.styler = styler;
        this.start = start;
        this.end = end;
        Assert.assertTrue(end >= start);
    }

    public void apply(LayoutContext context, AttributedString result,
            int lineStart, int lineEnd) {

        int effStart = Math.max(lineStart,start);
        int effEnd = Math.min(lineEnd,end);
        // A range 5..20 on a line covering 10..30 styles line positions 0..10; a range wholly
        // outside the line has no overlap and is skipped.
        if (effEnd > effStart) {
            styler.applyStyle(context, result, effStart-lineStart, effEnd-lineStart);
        }
    }
}
