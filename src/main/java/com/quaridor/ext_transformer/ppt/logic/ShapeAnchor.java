/*
 * Holds a shape's grid position (row and column index and span) plus bounds measured against a
 * reference size, which scaleTo maps onto any other size. Static helpers translate and check
 * integer style codes.
 */
package com.quaridor.ext_transformer.ppt.logic;

import java.awt.Dimension;
import java.awt.Rectangle;

public class ShapeAnchor
{
    private int rowIndex, columnIndex;
    private int rowSpan, columnSpan;
    private Rectangle bounds;
    private Dimension referenceSize;

    ShapeAnchor(int rowIndex, int columnIndex,
                Rectangle bounds, Dimension referenceSize,
                int rowSpan, int columnSpan)
    {
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.bounds = bounds;
        this.referenceSize = referenceSize;
        this.rowSpan = rowSpan;
        this.columnSpan = columnSpan;
    }

    public int getRowIndex()
    {
        return rowIndex;
    }

    public int getColumnIndex()
    {
        return columnIndex;
    }

    /**
     * Scales x and width by size.width over the reference width, and y and height by the height
     * ratio, truncating toward zero. For example, bounds (100, 50, 200, 100) on a 1000×500
     * reference scaled to 500×250 give (50, 25, 100, 50). A zero reference dimension makes the
     * ratio infinite or NaN.
     */
    public Rectangle scaleTo(Dimension size)
    {
        double div, xScale, yScale;
        div = referenceSize.width;
        xScale = (double) size.width / div;
        div = referenceSize.height;
        yScale = (double) size.height / div;
        return new Rectangle((int) (bounds.x * xScale),
                             (int) (bounds.y * yScale),
                             (int) (bounds.width * xScale),
                             (int) (bounds.height * yScale));
    }

    public int getRowSpan()
    {
        return rowSpan;
    }

    public int getColumnSpan()
    {
        return columnSpan;
    }

    /**
     * Maps codes 13, 15, 16, 11 and 12 to 1, 3, 4, 5 and 6; every other input, including
     * negatives, maps to 2.
     */
    public static int mapFromPptType(int oldStyle)
    {
        switch (oldStyle) {
        case 13:
            return 1;
        case 15:
            return 3;
        case 16:
            return 4;
        case 11:
            return 5;
        case 12:
            return 6;
        default:
            return 2;
        }
    }

    /**
     * Folds 3 to 1 and 4 to 2; all other values pass through unchanged, so 5 stays 5.
     */
    public static int normalizeFlag(int oldFlag)
    {
        switch (oldFlag) {
        case 3:
            return 1;
        case 4:
            return 2;
        default:
            return oldFlag;
        }
    }

    /**
     * True only for values 1 to 10 inclusive.
     */
    public static boolean isValidStyle(int style)
    {
        switch (style) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
            return true;
        default:
            return false;
        }
    }
}
