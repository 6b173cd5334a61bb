package com.quaridor.ext_transformer.office.layout;

import com.quaridor.ext_transformer.util.Assert;

import java.awt.font.TextLayout;

/**
 * A <code>TextRun</code> is a fragment of text assigned to a single font.
 */
public class TextRun {

    /**
     * The original run.
     */
    private TextLayout layout;

    /**
     * The offset assigned to this run.
     */
    private int offset;

    /**
     * The width reserved for this run.
     */
    private int width;

    /**
     * Creates a text run.
     *
     * @param layout the text run
     * @param offset the offset
     * @param width the width
     */
    TextRun(TextLayout layout, int offset, int width) {
        // A null layout is rejected here because LayoutLine.getRight and justification both read
        // the layout.
        Assert.assertTrue(layout != null);
        this.layout = layout;
        this.offset = offset;
        this.width = width;
    }

    /**
     * Returns the underlying layout.
     *
     * @return the underlying layout
     */
    public TextLayout getLayout() {
        return layout;
    }

    /**
     * Returns the offset of this run.
     *
     * @return the offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Returns the width of this run.
     *
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Replacing the layout leaves width at its constructed value.
     */
    void setLayout(TextLayout layout) {
        this.layout = layout;
    }

    /**
     * Used by AnchorLayout.alignLines to shift runs after the line is built.
     */
    void setOffset(int offset) {
        this.offset = offset;
    }

}
