/*
 * Small helpers for the layout classes. They measure a line's height from its font sizes, turn
 * bold and italic metrics into Font style bits, find the widest line of a layout, resolve autotext
 * fields, and locate the decimal point that decimal tab stops align on.
 */
package com.quaridor.ext_transformer.office.layout;

import com.quaridor.ext_transformer.office.DocumentInfo;
import com.quaridor.ext_transformer.office.MetricSource;
import com.quaridor.ext_transformer.office.OfficeHelper;
import com.quaridor.ext_transformer.office.ShapeData;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Iterator;
import java.util.List;

class LayoutUtils {

    private LayoutUtils() { }

    /**
     * Each character in the range must carry a SIZE attribute, as FontRunStyler sets one over each
     * styled range. Runs of 10 and 12 give round(1.2 * 12) = 14; an empty range gives 0.
     */
    public static int measureLineHeight(AttributedString as, int start, int end) {
        // the line height follows the largest font size in the range
        AttributedCharacterIterator aci = as.getIterator(new TextAttribute[]{TextAttribute.SIZE}, start, end);
        float maxSize = 0;
        while (aci.getIndex() < aci.getEndIndex()) {
            Number sizeObj = (Number) aci.getAttribute(TextAttribute.SIZE);
            maxSize = Math.max(maxSize, sizeObj.floatValue());
            // Jumping to the run limit visits each distinct size run once instead of every
            // character.
            aci.setIndex(aci.getRunLimit(TextAttribute.SIZE));
        }
        return Math.round(1.2f * maxSize);
    }

    /**
     * Metric 1 adds BOLD and metric 2 adds ITALIC, so both set gives BOLD|ITALIC (3), and neither
     * gives PLAIN.
     */
    public static int getStyleFlags(MetricSource metrics) {
        int flags = Font.PLAIN;
        if (metrics.getMetric(1) != 0) {
            flags |= Font.BOLD;
        }
        if (metrics.getMetric(2) != 0) {
            flags |= Font.ITALIC;
        }
        return flags;
    }

    /**
     * Scans every line of every block; a layout with no lines yields 0.
     */
    public static int getMaxLineWidth(AnchorLayout layout) {
        int maxWidth = 0;
        Iterator bi = layout.getBlocks().iterator();
        while (bi.hasNext()) {
            TextBlock block = (TextBlock) bi.next();
            List lines = block.getLines();
            Iterator li = lines.iterator();
            while (li.hasNext()) {
                LayoutLine line = (LayoutLine) li.next();
                maxWidth = Math.max(maxWidth, line.getWidth());
            }
        }
        return maxWidth;
    }

    public static String resolveAutoText(LayoutContext context, int index) {
        ShapeData doc = context.getDocument();
        DocumentInfo autoTextValues = context.getAutoTextValues();

        // The count stored at the field's position selects the autotext kind; kind 5 formats a
        // pattern from the field's offset and looks it up, and any kind outside 1 to 5 throws.
        switch (doc.getCount(index)) {
            case 5:
                return autoTextValues.lookup(OfficeHelper.formatPattern(doc.getOffset(index)));
            case 4:
                return autoTextValues.getKind();
            case 3:
                return autoTextValues.getPath();
            case 2:
                return autoTextValues.getName();
            case 1:
                return Integer.toString(autoTextValues.getCount());
            default:
                throw new IllegalArgumentException("Unknown autotext type");
        }
    }

    /**
     * Used by decimal tab alignment. Leading non-digits are skipped: "$42 " returns 3 (the space),
     * "12.5" returns 2 (the point), and text with no digit and no point returns end.
     */
    public static int findNumberEnd(String string, int start, int end) {
        // returns the index of the decimal point, or of the first
        // non-digit after the leading digits
        boolean found = false;
        for (int i = start; i < end; i++) {
            switch (string.charAt(i)) {
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                case '0':
                    found = true;
                    break;
                case '.':
                    return i;
                default:
                    if (found) {
                        return i;
                    }
            }
        }
        return end;
    }
}
