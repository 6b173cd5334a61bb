package com.quaridor.ext_transformer.office.layout;

import com.quaridor.ext_transformer.office.Attribute;
import com.quaridor.ext_transformer.office.MetricSource;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.vector.FontLoader;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.util.HashSet;
import java.util.Set;

/**
 * Applies fonts and text attributes of one style run to an AttributedString.
 */
class FontRunStyler {

    /**
     * Characters in these blocks use the latin font.
     */
    private final static Set latinBlocks = new HashSet();

    static {
        latinBlocks.add(Character.UnicodeBlock.BASIC_LATIN);
        latinBlocks.add(Character.UnicodeBlock.LATIN_1_SUPPLEMENT);
        latinBlocks.add(Character.UnicodeBlock.LATIN_EXTENDED_A);
        latinBlocks.add(Character.UnicodeBlock.LATIN_EXTENDED_B);
        latinBlocks.add(Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL);
    }

    private final Attribute latinFont;
    private final Attribute symbolFont;
    private final Attribute complexFont;

    private final Paint foreground;
    private final float fontSize;
    private final int fontStyle;
    private final boolean underlined;

    /**
     * The latin font must resolve; the symbol and complex fonts fall back to it.
     */
    public FontRunStyler(LayoutContext context, MetricSource metrics) {
        // obtain the Font information from the hints

        latinFont = context.getStyleById(metrics.getMetric(6));
        Assert.assertTrue(latinFont != null);

        symbolFont = firstNonNull(context.getStyleById(metrics.getMetric(7)), latinFont);
        complexFont = firstNonNull(context.getStyleById(metrics.getMetric(10)), latinFont);

        fontStyle = LayoutUtils.getStyleFlags(metrics);

        underlined = metrics.getMetric(3) != 0;

        Color foregroundColor = context.resolveColor(metrics.getMetric(11));
        foreground = ShadedPaint.createPaint(foregroundColor, context, metrics);

        // the size is reduced to two thirds when an effect index is set
        int size = 8*metrics.getMetric(8);
        // E.g. a metric of 3 gives size 24, which becomes 16 when an effect index is set.
        if (metrics.getMetric(9) != 0) {
            fontSize = 2.0f*(float)size/3.0f;
        }
        else {
            fontSize = (float)size;
        }
    }

    private static Attribute firstNonNull(Attribute a1, Attribute a2) {
        return a1 != null ? a1 : a2;
    }

    public boolean isSymbol() {
        // the latin font serves as the master font of the run
        return latinFont.isSymbol();
    }

    /**
     * U+F000 to U+F0FF always count as symbol. Only DONE gives -1, which ends a run at the end of
     * the text.
     */
    private int classifyChar(char ch) {
        // 0: latin, 1: symbol, 2: other, -1: end of text
        if ((ch & 0xff00) == 0xf000) {
            // private area for symbol fonts
            return 1;
        }
        else {
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
            if (latinBlocks.contains(ub)) {
                return 0;
            }
            else if (ch != CharacterIterator.DONE){
                return 2;
            }
        }
        return -1;
    }

    public void applyStyle(LayoutContext context,
            AttributedString result, int start, int end) {

        FontNameResolver fontNameResolver = context.getFontNameResolver();

        CharacterIterator aci = result.getIterator();
        aci.setIndex(start);
        while (aci.getIndex() < end) {
            int chstart = aci.getIndex();
            char ch = aci.current();
            Font font;

            // find the longest run of the same character class
            int c2;
            int ct1 = classifyChar(ch);

            Attribute attr = latinFont;
            if (ct1 == 2) {
                attr = complexFont;
            }
            else if (ct1 == 1) {
                attr = symbolFont;
            }

            // Loaded plain at size 1; the run's style and size are applied by deriveFont below.
            font = FontLoader.getFont(
                fontNameResolver.resolveFontName(attr, ch),
                Font.PLAIN, 1.0f, context.getAttributeMap()
            );

            // Advances past every character of the same class; the run stops at a class change or
            // at the end bound.
            do {
                ch = aci.next();
                c2 = classifyChar(ch);
            }
            while (ct1 == c2 && aci.getIndex() < end);

            int chend = aci.getIndex();

            // canDisplayUpTo returns -1 when the font shows the whole run. Otherwise the run is
            // cut at the first character it cannot show, and the next pass chooses a font again
            // from there.
            int canDisplayStart = font.canDisplayUpTo(aci, chstart, chend);
            if (canDisplayStart != -1) {
                chend = canDisplayStart;
            }

            // avoid zero-length ranges that can occur if a character is
            // not present in the tested font

            if (chend == chstart) {
                // Forcing one character keeps the loop moving; that character keeps this font.
                chend++;
            }

            result.addAttribute(TextAttribute.FONT, font.deriveFont(fontStyle,
                fontSize), chstart, chend);

            aci.setIndex(chend);
        }

        // non-font attributes don't care about character distribution

        result.addAttribute(TextAttribute.SIZE, new Float(fontSize), start, end);
        // The foreground may be a ShadedPaint or a plain Color.
        result.addAttribute(TextAttribute.FOREGROUND, foreground, start, end);

        if (underlined) {
            result.addAttribute(TextAttribute.UNDERLINE,
                TextAttribute.UNDERLINE_ON, start, end);
        }
    }

}
