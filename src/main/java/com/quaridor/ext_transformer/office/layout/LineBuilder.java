package com.quaridor.ext_transformer.office.layout;

import com.quaridor.ext_transformer.office.ColorMap;
import com.quaridor.ext_transformer.office.ColorUtils;
import com.quaridor.ext_transformer.office.ExtendedMetricSource;
import com.quaridor.ext_transformer.office.ShapeData;
import com.quaridor.ext_transformer.util.IntArrayIterator;
import com.quaridor.ext_transformer.util.IntIterator;
import com.quaridor.ext_transformer.util.Assert;

import java.awt.Color;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

abstract class LineBuilder {

    protected abstract boolean addLine(ExtendedMetricSource style,
        Continuation continuation, String text,
        AttributedString attr, List layout, int start, boolean isLast)
            throws CloneNotSupportedException;


    protected void layoutText(LayoutContext context, boolean styleFlag)
            throws CloneNotSupportedException {

        ShapeData document = context.getDocument();
        StringBuffer transText = new StringBuffer(document.getText());
        transText.append('\u001f');
        final int sentry = transText.length()-1;

        // positions of the autotext fields in the text
        IntIterator rli = new IntArrayIterator(document.getTable());
        int ridx = rli.hasNext() ? rli.next() : -1;

        Color boldAccent = null;

        // color for the marked ranges

        if (styleFlag) {
            ColorMap theme = context.getTheme();
            boldAccent = new Color(ColorUtils.resolveColor(theme.getValue(6),
                context.getStyles(), theme));
        }

        List styleRange = new ArrayList();
        List styledChar = new ArrayList();
        int lineStart = 0;
        int xoffset = 0;
        Continuation continuation = null;
        Continuation[] continuations = new Continuation[6];  // one per level
        boolean newrun = true;        // begin out of run

        // Produce the data for the per-line AttributedString, including styles.
        ExtendedMetricSource carrier = document.getTextStyle();
        do {
            int snapshot = carrier.getCount();

            do {
                FontRunStyler style = null;
                int breakBase = carrier.getLevel();
                boolean symbol = false;
                if (styleFlag) {
                    style = new FontRunStyler(context, carrier);
                    symbol = style.isSymbol();
                }

                // we will need an offset to find common styles in our nested
                // ranges
                int len = carrier.getKind();
                int off = breakBase + xoffset;
                Assert.assertTrue(len > 0);

                for (int i = breakBase, sz = breakBase+len; i < sz; i++) {
                    if (newrun) {
                        continuation = Continuation.create(context, carrier, 
                            continuations[snapshot], styleFlag);
                        newrun = false;
                    }

                    char ch = transText.charAt(i + xoffset);

                    if (i == ridx) {
                        // replace the field with its value, which may be
                        // longer than one character
                        String autoTextField = LayoutUtils.resolveAutoText(context, i);
                        transText.replace(i+xoffset, i+xoffset+1, autoTextField);
                        xoffset += autoTextField.length()-1;
                        len += autoTextField.length()-1;

                        ridx = rli.hasNext() ? rli.next() : -1;
                    }
                    else {
                        if (ch == '\r' || ch == '\u001f' && i == sentry) {
                            styledChar.add(new CharPosition(i+xoffset-lineStart, ch));
                            int endloc = i+xoffset+1;
                            String text = transText.substring(lineStart, endloc);
                            AttributedString attrText = null;
                            if (styleFlag) {
                                attrText = new AttributedString(text);

                                // add the current run now
                                styleRange.add(new StyleRange(style, off, off+len));

                                Iterator sri = styleRange.iterator();
                                while (sri.hasNext()) {
                                    ((StyleRange)sri.next()).apply(context, attrText, lineStart, endloc);
                                }

                                // underline and color the marked ranges within this line

                                int[] r = document.getBounds();
                                if (r.length > 0) {
                                    for (int ril = 0, last = r.length; ril < last; ril += 1) {
                                        int index = r[ril];

                                        if (document.getFont(index).measure() != 0) {
                                            int adjEnd = Math.min(endloc, index+document.getLength(index));
                                            int adjStart = Math.max(lineStart, index);

                                            if (adjEnd - lineStart > adjStart - lineStart) {
                                                attrText.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON,
                                                    adjStart - lineStart, adjEnd - lineStart);
                                                attrText.addAttribute(TextAttribute.FOREGROUND, boldAccent,
                                                    adjStart - lineStart, adjEnd - lineStart);
                                            }
                                        }
                                    }
                                }
                            }  // style
                            if (addLine(carrier, continuation, text, attrText, styledChar, lineStart, i == sentry)) {
                                // the line's continuation becomes the one for this
                                // level; deeper levels are cleared
                                continuations[snapshot] = continuation;
                                Arrays.fill(continuations, snapshot+1, continuations.length, null);
                            }
                            styledChar.clear();
                            lineStart = endloc;
                            newrun = true;
                        }
                        else if (ch == '\t' || ch == '\u000b') {
                            styledChar.add(new CharPosition(i+xoffset-lineStart, ch));
                        }
                        else if (symbol) {
                            transText.setCharAt(i+xoffset, (char) (ch | 0xf000));
                        }
                    } // ridx
                } // for()
                if (len > 0 && styleFlag) {
                    // remember the run for the following lines
                    styleRange.add(new StyleRange(style, off, off+len));
                }
            }
            while (carrier.isVisible());
        }
        while (carrier.isEnabled());
    }
}
