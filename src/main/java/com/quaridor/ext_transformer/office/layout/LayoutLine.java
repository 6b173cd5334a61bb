package com.quaridor.ext_transformer.office.layout;

import java.awt.font.TextLayout;
import java.util.Collections;
import java.util.List;

/**
 * A <code>LayoutLine</code> contains the text runs comprising
 * a line of text.
 */
public class LayoutLine {

    /**
     * The list of layouts comprising this line.
     */
    private List runs;

    /**
     * The number of units by which this line is indented.
     */
    private int indent;

    /**
     * The position of the line, relative to the containing
     * shape.
     */
    private int position;

    /**
     * The reference width used to scale the indent.
     */
    private int referenceWidth;

    /**
     * Creates a layout line from the given text layouts.
     *
     * @param runs the text runs comprising this line
     * @param indent the number of units by which to indent the line
     * @param referenceWidth the reference width used to scale the indent
     */
    LayoutLine(List runs, int indent, int referenceWidth) {
        this.runs = runs;
        this.indent = indent;
        this.referenceWidth = referenceWidth;
    }

    /**
     * Returns the text runs comprising this line.
     *
     * @return the text runs
     */
    public List getRuns() {
        return Collections.unmodifiableList(runs);
    }

    /**
     * Returns the number of units by which to indent this line.
     *
     * @return the indent
     */
    public int getScaledIndent() {
        // Non-negative indents are percentages of the reference width; negative ones are absolute.
        return resolveLength(indent);
    }

    /**
     * Returns the position to which a text column is to be anchored.
     *
     * @return the offset of tab
     */
    public int getTabOffset() {
        // Example: a scaled indent of 100 gives a tab offset of -20.
        return -Math.round(0.2f * getScaledIndent());
    }

    /**
     * Returns the x position of the line, relative to the
     * bounds of its container.
     */
    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns the width of this line.
     * 
     * @return the width of this line
     */
    int getWidth() {
        // Measured from the line position, so an empty line has width 0.
        return getRight() - position;
    }

    /**
     * Returns the x coordinate of the furthest text of this line.
     *
     * @return the rightmost point
     */
    int getRight() {
        if (runs.size() == 0) {
            return position;
        }
        TextRun lastRun = (TextRun)runs.get(runs.size() - 1);
        TextLayout lastLayout = lastRun.getLayout();
        // The visible advance leaves out trailing whitespace, so trailing spaces do not widen the
        // line.
        return lastRun.getOffset() + Math.round(lastLayout.getVisibleAdvance());
    }

    /**
     * Callback to resolve a position size.
     *
     * @param size the size
     * @return the resolved size
     */
    int resolveLength(int size) {
        // A negative size is an absolute length; only its sign is dropped.
        if (size < 0) {
            return -size;
        }
        // Example: 25 against a reference width of 400 gives 100.
        return Math.round(size / 100f * referenceWidth);
    }

}
