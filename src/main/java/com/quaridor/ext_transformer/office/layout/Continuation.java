/*
 * Builds the bullet drawn before a paragraph from its metrics. create returns null when bullets
 * are off. Otherwise it builds a picture bullet scaled to the bullet height, or a TextLayout with
 * one symbol or a formatted number. Numbered bullets chain through the previous paragraph's
 * Continuation, whose scheme and number decide the next number. For both kinds, width holds the
 * horizontal space the bullet takes.
 */
package com.quaridor.ext_transformer.office.layout;

import com.quaridor.ext_transformer.io.WrappedIOException;
import com.quaridor.ext_transformer.office.Attribute;
import com.quaridor.ext_transformer.office.ExtendedMetricSource;
import com.quaridor.ext_transformer.office.ImageInfo;
import com.quaridor.ext_transformer.vector.FontLoader;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.io.IOException;
import java.text.AttributedString;
import java.util.List;

/**
 * The bullet in front of a paragraph: a character, a picture or an automatic number. Paragraph
 * metrics: 32 has bullet, 33/34/35 bullet has its own font/colour/size, 36 character, 37 font,
 * 38 size in percent of the text, 39 colour, 64 picture index (-1 none), 65 automatic number, 66
 * numbering scheme (high 16 bits) and start number (low 16 bits).
 */
public class Continuation {
    private static final String[] ROMAN = {"m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv", "i"};
    private static final String[] NUMBER_FORMS = {"a.", "A.", "1)", "1.", "(i)", "i)", "i.", "I.", "(a)", "a)",
        "(A)", "A)", "(1)", "1", "(I)", "I)"};
    private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};

    private TextLayout layout;
    private int imageIndex = -1;
    private Dimension size;
    private int width;
    private int scheme = -1;
    private int number;

    /**
     * Null when the paragraph has no bullet. A numbered bullet continues previous when that one
     * uses the same scheme, and otherwise starts anew.
     */
    static Continuation create(LayoutContext context, ExtendedMetricSource carrier, Continuation previous,
            boolean styleFlag) {
        // Both the caller's flag and metric 32 must be set.
        if (!styleFlag || carrier.getMetric(32) == 0) {
            return null;
        }
        Continuation result = new Continuation();
        // The text size is eight times metric 8; a bullet with its own size scales it by metric 38
        // percent, e.g. metric 8 = 3 gives 24, and 150 percent gives 36.
        float textSize = 8 * carrier.getMetric(8);
        float bulletSize = textSize;
        if (carrier.getMetric(35) != 0 && carrier.getMetric(38) > 0) {
            bulletSize = textSize * carrier.getMetric(38) / 100f;
        }
        int picture = carrier.getMetric(64);
        List pictures = context.getFragments();
        // A missing or out-of-range picture index falls through to a text bullet.
        if (picture >= 0 && pictures != null && picture < pictures.size()) {
            Dimension imageSize;
            try {
                imageSize = ((ImageInfo)pictures.get(picture)).getSize();
            } catch (IOException e) {
                // Rethrown unchecked because create declares no IOException.
                throw new WrappedIOException(e);
            }
            int height = Math.round(bulletSize);
            result.imageIndex = picture;
            // The picture keeps its aspect ratio at the bullet height: a 40×20 image at height 36
            // becomes 72×36. Math.max avoids dividing by a zero image height.
            result.size = new Dimension(Math.round(height * (float)imageSize.width / Math.max(1, imageSize.height)), height);
            result.width = result.size.width;
            return result;
        }
        String text;
        Attribute font = context.getStyleById(carrier.getMetric(33) != 0 ? carrier.getMetric(37) : carrier.getMetric(6));
        if (carrier.getMetric(65) != 0) {
            int value = carrier.getMetric(66);
            result.scheme = value >>> 16;
            // Numbering continues only after a numbered bullet of the same scheme; character and
            // picture bullets keep scheme -1, so they restart it. Otherwise it starts from the low
            // 16 bits: 0x00030005 gives scheme 3 and "5.".
            result.number = previous != null && previous.scheme == result.scheme ? previous.number + 1 : value & 0xffff;
            text = formatNumber(result.scheme, result.number);
            // Numbers always use the paragraph font, even when the bullet has its own.
            font = context.getStyleById(carrier.getMetric(6));
        } else {
            char ch = (char)carrier.getMetric(36);
            if (font != null && font.isSymbol()) {
                // For a symbol font the character moves into the 0xF000 private-use range, e.g.
                // 0x6C becomes 0xF06C.
                ch |= 0xf000;
            }
            text = String.valueOf(ch);
        }
        // Falls back to the paragraph font when the chosen font id found no style.
        if (font == null) {
            font = context.getStyleById(carrier.getMetric(6));
        }
        String name = context.getFontNameResolver().resolveFontName(font, text.charAt(0));
        Font awtFont = FontLoader.getFont(name, Font.PLAIN, 1.0f, context.getAttributeMap()).deriveFont(bulletSize);
        AttributedString styled = new AttributedString(text);
        styled.addAttribute(TextAttribute.FONT, awtFont);
        styled.addAttribute(TextAttribute.FOREGROUND,
                context.resolveColor(carrier.getMetric(34) != 0 ? carrier.getMetric(39) : carrier.getMetric(11)));
        result.layout = new TextLayout(styled.getIterator(), context.getFontContext());
        result.width = Math.round(result.layout.getAdvance());
        return result;
    }

    /**
     * Schemes: 0 a. 1 A. 2 1) 3 1. 4 (i) 5 i) 6 i. 7 I. 8 (a) 9 a) 10 (A) 11 A) 12 (1) 13 1 14 (I)
     * 15 I); any other scheme numbers as 3.
     */
    private static String formatNumber(int scheme, int n) {
        // A scheme outside 0–15 formats as "1.".
        String form = scheme >= 0 && scheme < NUMBER_FORMS.length ? NUMBER_FORMS[scheme] : "1.";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < form.length(); i++) {
            char c = form.charAt(i);
            switch (c) {
                case 'a':
                case 'A':
                    String letters = "";
                    // Letters count in bijective base 26: 1→a, 26→z, 27→aa, 28→ab. Zero or a
                    // negative number gives no letters.
                    for (int k = n; k > 0; k = (k - 1) / 26) {
                        letters = (char)('a' + (k - 1) % 26) + letters;
                    }
                    sb.append(c == 'A' ? letters.toUpperCase() : letters);
                    break;
                case 'i':
                case 'I':
                    StringBuffer roman = new StringBuffer();
                    // Greedy from the largest value: 14 takes x, then iv, giving "xiv". There is
                    // no upper limit, so 4000 gives "mmmm", and 0 gives nothing.
                    for (int k = 0, rest = n; k < ROMAN.length; k++) {
                        for (; rest >= ROMAN_VALUES[k]; rest -= ROMAN_VALUES[k]) {
                            roman.append(ROMAN[k]);
                        }
                    }
                    sb.append(c == 'I' ? roman.toString().toUpperCase() : roman.toString());
                    break;
                case '1':
                    sb.append(n);
                    break;
                // Punctuation such as parentheses and dots is copied unchanged around the number.
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    int getWidth() {
        return width;
    }

    public TextLayout getLayout() {
        return layout;
    }

    /**
     * -1 for a text bullet, whose size is null; a picture bullet has a null layout instead.
     */
    public int getImageIndex() {
        return imageIndex;
    }

    public Dimension getSize() {
        return size;
    }
}
