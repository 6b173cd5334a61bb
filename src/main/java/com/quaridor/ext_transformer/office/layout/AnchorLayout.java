package com.quaridor.ext_transformer.office.layout;

import com.quaridor.ext_transformer.office.ValueLookup;
import com.quaridor.ext_transformer.util.Platform;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An <code>AnchorLayout</code> is a precomputed layout of the
 * text and wrapping metrics within a bounding rectangle.
 */
public class AnchorLayout {

    /**
     * The rearranged blocks.
     */
    private List blocks;

    /**
     * The floating bounding box.
     */
    private Rectangle bounds;

    /**
     * The offset necessary to align the layout correctly
     * on the x axis.
     */
    private int offsetX;

    /**
     * The offset necessary to align the layout correctly
     * on the y axis.
     */
    private int offsetY;

    /**
     * Returns the list of <code>TextBlock</code>s used to compute this
     * layout.
     *
     * @return the text blocks
     */
    public List getBlocks() {
        // The caller gets a read-only view, but the blocks are still the live ones, so alignLines
        // changes show through it.
        return Collections.unmodifiableList(blocks);
    }

    /**
     * Returns the x offset at which to display this layout.
     *
     * @return the offset
     */
    public int getOffsetX() {
        return offsetX;
    }

    /**
     * Returns the y offset at which to display this layout.
     *
     * @return the offset
     */
    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Creates a text layout.  Layout is performed with the
     * relevant properties required to compute the layout accessed
     * uniquely for the shape.
     *
     * @param context the layout context
     * @throws CloneNotSupportedException if building the text blocks fails
     */
    public AnchorLayout(LayoutContext context) throws CloneNotSupportedException {
        ValueLookup styles = context.getStyles();
        // Wrapping applies only when style 133 is not 2. When it is 2, the wrap width becomes
        // Integer.MAX_VALUE, so lines never wrap.
        boolean autosizeRaw = ((Number)styles.valueAt(133)).intValue() != 2;
        Rectangle2D inputBounds = context.getBounds();

        // wrap lines, if necessary
        int boundsWidth = (int)Math.round(inputBounds.getWidth());
        // Clamps a negative rounded width to zero.
        int wrapWidth = Math.max(0, autosizeRaw ? boundsWidth : Integer.MAX_VALUE);
        // blocks must be assigned here, before alignLines and computeBounds, because both read it
        // through this instance.
        blocks = new TextBlockBuilder().build(context, wrapWidth);

        // align lines
        if (boundsWidth > 0) {
            // Without wrapping, lines are aligned against the widest line rather than the shape
            // width.
            int alignWidth = autosizeRaw ? boundsWidth : LayoutUtils.getMaxLineWidth(this);
            alignLines(alignWidth);
        }

        // handle anchoring
        bounds = computeBounds(this);
        // Anchors 0, 3, 6 and 8 leave offsetY at 0; 2, 5, 7 and 9 push the text to the bottom; 1
        // and 4 centre it. For a height of 100 and a text height of 40, bottom gives 60 and middle
        // gives 30. Unknown anchors keep 0.
        int anchor = ((Number)styles.valueAt(135)).intValue();
        switch (anchor) {
            case 0:
            case 3:
            case 6:
            case 8:
                break;    // top
            case 2:
            case 5:
            case 7:
            case 9:
                offsetY = (int)Math.round(inputBounds.getHeight() - bounds.height);
                break;    // bottom
            case 1:
            case 4:
                offsetY = (int)Math.round((inputBounds.getHeight() - bounds.height) / 2.0);
                break;    // middle
            default:
                if (Platform.debug) {
                    System.err.println("Unknown anchor type = " + anchor);
                }
        }

        // Horizontal placement. For anchors 0, 1, 2, 6 and 7 it applies only without wrapping. The
        // first block's spacing then decides: 1 centres and 2 right-aligns. This path requires at
        // least one block, since blocks.get(0) throws on an empty list.
        switch (anchor) {
            case 0:
            case 1:
            case 2:
            case 6:
            case 7:
                if (!autosizeRaw) {
                    TextBlock first = (TextBlock)blocks.get(0);
                    switch (first.getSpacing()) {
                        case 1:
                            offsetX = (int)Math.round((inputBounds.getWidth() - bounds.width) / 2.0);
                            break;
                        case 2:
                            offsetX = (int)Math.round(inputBounds.getWidth() - bounds.width);
                            break;
                    }
                }
                break;
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
                // Subtracting bounds.x moves the leftmost line onto the centred spot. With a width
                // of 200, a text width of 120 and x of 10, the offset is 40 - 10 = 30.
                offsetX = (int)Math.round((inputBounds.getWidth() - bounds.width) / 2.0 - bounds.x);
                break;
            default:
                break;
        }
    }

    /**
     * Shifts the lines of every aligned block within the given width;
     * in justified blocks the last run of each line but the final one
     * is stretched to fill the width.
     */
    private void alignLines(int width) {
        // Spacing 0 leaves a block untouched; 2 right-aligns, 1 centres and 3 justifies. A line
        // whose first run starts at or beyond the width is skipped. A line with no runs still gets
        // its position set.
        for (Iterator tbit = blocks.iterator(); tbit.hasNext(); ) {
            TextBlock block = (TextBlock)tbit.next();
            int alignment = block.getSpacing();
            if (alignment == 0) {
                continue;
            }
            for (Iterator lit = block.getLines().iterator(); lit.hasNext(); ) {
                LayoutLine line = (LayoutLine)lit.next();
                List runs = line.getRuns();
                if (runs.size() == 0 || ((TextRun)runs.get(0)).getOffset() < width) {
                    int shift = 0;
                    if (alignment == 2) {
                        shift = width - line.getWidth();
                    } else if (alignment == 1) {
                        // Rounds the half-gap. For a width of 100 and a line width of 61, the
                        // shift is round(19.5) = 20.
                        shift = Math.round((width - line.getWidth()) / 2.0f);
                    }
                    line.setPosition(shift);
                    for (Iterator rit = runs.iterator(); rit.hasNext(); ) {
                        TextRun run = (TextRun)rit.next();
                        // In justified blocks the shift is 0. The last run of every line except
                        // the block's final line is stretched to reach the width, measured from
                        // that run's offset.
                        if (alignment == 3 &&
                                !rit.hasNext() && lit.hasNext()) {
                            run.setLayout(run.getLayout().getJustifiedLayout(width - run.getOffset()));
                        } else {
                            run.setOffset(run.getOffset() + shift);
                        }
                    }
                }
            }
        }
    }

    /**
     * y0 is always 0. The height sums each block's first and last offsets plus every line's scaled
     * indent. The width spans from the smallest line position to the largest right edge.
     */
    private static Rectangle computeBounds(AnchorLayout layout) {
        int x0 = Integer.MAX_VALUE;
        int y0 = 0;
        int x1 = 0;
        int y1 = 0;
        for (Iterator bit = layout.getBlocks().iterator(); bit.hasNext(); ) {
            TextBlock block = (TextBlock)bit.next();
            y1 += block.getFirstOffset() + block.getLastOffset();
            for (Iterator lit = block.getLines().iterator(); lit.hasNext(); ) {
                LayoutLine line = (LayoutLine)lit.next();
                y1 += line.getScaledIndent();
                x0 = Math.min(x0, line.getPosition());
                x1 = Math.max(x1, line.getRight());
            }
        }
        return new Rectangle(x0, y0, x1 - x0, y1 - y0);
    }
}
