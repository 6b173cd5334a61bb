package com.quaridor.ext_transformer.office.layout;

import com.quaridor.ext_transformer.office.MetricSource;
import com.quaridor.ext_transformer.office.ShapeData;
import com.quaridor.ext_transformer.util.Assert;

import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class TextBlock {

    // tab alignments
    private static final int TABNONE = -1;
    private static final int TABLEFT = 0;
    private static final int TABCENTER = 1;
    private static final int TABRIGHT = 2;
    private static final int TABDECIMAL = 3;

    private static class TabStop {
        public int alignment = TABNONE;
        public int position;
        public boolean found;
    }

    private String text;
    private int startIndex;
    private boolean isFirst, isLast;

    private List lines = new ArrayList();
    private int firstOffset, lastOffset, spacing;
    private Continuation continuation;
    private int leftOffset;

    TextBlock(LayoutContext context, MetricSource metrics, Continuation continuation,
            String text, AttributedString attrs, List charPositions,
            int rightEdge, int startIndex, boolean isLast)
            throws CloneNotSupportedException {

        this.text = text;
        this.startIndex = startIndex;
        this.isLast = isLast;
        this.isFirst = startIndex == 0;

        ShapeData document = context.getDocument();

        firstOffset = metrics.getMetric(42);
        lastOffset = metrics.getMetric(43);
        spacing = metrics.getMetric(40);
        leftOffset = document.getPointY(metrics.getCount());

        int defaultTabStop = document.getSize();
        int[] tabStops = document.getCoordinates();
        int leftIndent = document.getPointAt(metrics.getCount());
        int lineSpacing = metrics.getMetric(41);

        // with a continuation, the left indent is not used as a tab stop
        int tabIndent = continuation != null ? 0 : leftIndent;

        AttributedCharacterIterator aci = attrs.getIterator();
        int endIndex = aci.getEndIndex();

        FontRenderContext fontContext = context.getFontContext();
        LineBreakMeasurer measurer = new LineBreakMeasurer(aci, fontContext);
        ListIterator cpi = charPositions.listIterator();
        CharPosition cp = (CharPosition) cpi.next();

        List tabs = new ArrayList();
        int index = 0;
        int leftEdge;
        int lineStart = 0;
        TabStop tabStop = new TabStop();

        if (continuation != null) {
            // last position is overridden for first line

            if (leftIndent < leftOffset) {
                leftEdge = Math.max(leftIndent + continuation.getWidth(), leftOffset);
                leftOffset = leftIndent;
            }
            else {
                leftEdge = Math.max(leftOffset + continuation.getWidth(), leftIndent);
            }
        }
        else {
            leftEdge = leftOffset;
        }

        boolean hasLineEnd = false;
        while (index < endIndex) {
            boolean needBreak = false;
            if (index == cp.index && cp.character == '\t') {
                // before anything else, see if a tab marks the start of this line

                findTabStop(leftEdge, defaultTabStop, tabStops, tabIndent, tabStop);

                if (tabStop.alignment == TABLEFT) {
                    leftEdge = tabStop.position;
                }

                measurer.setPosition(++index);
                cp = (CharPosition) cpi.next();
            }
            else {
                tabStop.alignment = TABNONE;  // no tab
            }

            // see if we are on a character break; if so we have zero-length text layout
            if (index == cp.index) {
                // past the right edge with content on the line: break unless a tab stop was found
                if (leftEdge >= rightEdge && hasLineEnd) {
                    if (!tabStop.found) {
                        needBreak = true;
                    }
                }
                else {
                    int xpos = computeTabPosition(null, rightEdge, leftEdge, tabStop, text, index, index);
                    leftEdge = xpos;
                    hasLineEnd = true;
                }
            }
            else {
                TextLayout tl = measurer.nextLayout(leftEdge > rightEdge ? 0 : rightEdge - leftEdge,
                    cp.index, hasLineEnd || tabStop.alignment != TABNONE);

                if (tl != null) {
                    TextRun run = new TextRun(tl, computeTabPosition(tl, rightEdge, leftEdge, tabStop, text, index, measurer.getPosition()), index);
                    tabs.add(run);
                    hasLineEnd = true;
                    leftEdge = run.getOffset() + Math.round(tl.getAdvance());
                }
                else if (hasLineEnd) {
                    needBreak = true;
                }
                index = measurer.getPosition();
            }

            int brindex = index;
            if (needBreak) {
                // step back to the preceding tab so it starts the next line
                Assert.assertTrue(tabStop.alignment != TABNONE);
                Assert.assertTrue(hasLineEnd);
                brindex--;
                index--;
                measurer.setPosition(index);
                cpi.previous();  // need to be prepared for revert
                cpi.previous();
                cp = (CharPosition) cpi.next();
            }
            else if (index == cp.index) {
                if (cp.character == '\t') {
                    continue;
                }
                if (cp.character == '\u000b') {
                    // soft line break
                    cp = (CharPosition) cpi.next();
                }
                if (index == lineStart) {
                    // an empty line still measures the break character
                    brindex++;
                }
                measurer.setPosition(++index);
            }
            else {
                // the line was wrapped inside the text
                Assert.assertTrue(index < endIndex);
            }
            // each following line starts at the left indent
            leftEdge = leftIndent;

            LayoutLine ll = new LayoutLine(tabs, lineSpacing, LayoutUtils.measureLineHeight(attrs, lineStart, brindex));
            lines.add(ll);
            hasLineEnd = false;
            tabs = new ArrayList();
            lineStart = index;
        }

        if (!isSingleCharacter()) {
            this.continuation = continuation;
        }
    }

    private static void findTabStop(int xPos, int defaultTabStop,
                                    int[] tabStops, int leftIndent,
                                    TabStop tabStop) {
        // tab stops come in (position, alignment) pairs
        Assert.assertEquals(0, tabStops.length % 2);

        tabStop.alignment = TABNONE;
        tabStop.position = Integer.MAX_VALUE;
        tabStop.found = false;

        for (int i = 0; i < tabStops.length; i += 2) {
            int position = tabStops[i];
            if (xPos < position) {
                tabStop.position = position;
                tabStop.alignment = tabStops[i + 1];
                tabStop.found = true;
                break;
            }
        }

        if (xPos < leftIndent && leftIndent < tabStop.position) {
            tabStop.position = leftIndent;
            tabStop.alignment = TABLEFT;
        }
        else if (tabStop.alignment == TABNONE) {
            tabStop.position = ((xPos + defaultTabStop) / defaultTabStop) * defaultTabStop;
            tabStop.alignment = TABLEFT;
        }
    }

    private static int computeTabPosition(TextLayout tl, int rightPage, int xPos, TabStop tabStop, String text, int start, int end) {
        float len;
        float offs;
        if (tl != null) {
            len = tl.getVisibleAdvance();
        }
        else {
            len = 0;
        }
        switch (tabStop.alignment) {
            case TABCENTER:
                offs = len / 2;
                break;
            case TABRIGHT:
                offs = len;
                break;
            case TABDECIMAL:
                {
                    // now look for the decimal point
                    int dec = LayoutUtils.findNumberEnd(text, start, end);
                    if (dec == end) {
                        offs = len;
                        break;
                    } else {
                        // probe into layout
                        float x[] = tl.getCaretInfo(TextHitInfo.leading(dec - start));
                        offs = x[0];
                        break;
                    }
                }
            default:
                // TABLEFT or anything else processed earlier
                return xPos;
        }
        if (tabStop.position - offs <= xPos) {
            // on or after next tab, so try a simple left alignment
            return xPos;
        }
        else if (tabStop.position + (len - offs) > rightPage) {
            // we run off the side of the page, so just override
            // whatever alignment was trying to happen and hug the right
            return Math.round(rightPage - len);
        }
        else {
            return Math.round(tabStop.position - offs);
        }
    }

    public String getText() {
        return text;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public List getLines() {
        return Collections.unmodifiableList(lines);
    }

    public int getFirstOffset() {
        return isFirst ? 0 : ((LayoutLine) lines.get(0)).resolveLength(firstOffset);
    }

    public int getLastOffset() {
        return isLast ? 0 : ((LayoutLine) lines.get(lines.size() - 1)).resolveLength(lastOffset);
    }

    public Continuation getContinuation() {
        return continuation;
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    int getSpacing() {
        return spacing;
    }

    boolean isSingleCharacter() {
        return text.length() == 1;
    }
}
