package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.office.PropertyAccessor;
import com.quaridor.ext_transformer.office.TextStyle;
import com.quaridor.ext_transformer.office.layout.FontNameResolver;
import com.quaridor.ext_transformer.vector.GeometryUtils;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A <code>TextBlock</code> is a preformatted section of lines of
 * identical glyph size in a specified total width.
 */
class TextBlock {

    /**
     * The number of original lines in the block.
     */
    private int lineCount;

    /**
     * The text alignment specified.
     */
    private int alignment;

    /**
     * The composite bounds of all lines in this block.
     */
    private Rectangle2D bounds;

    /**
     * The lines comprising this block.
     */
    private GlyphLayout[] lines;

    /**
     * Creates a text block from the given attributes.
     *
     * @param accessor the accessor containing the shapes to render
     * @param frc the font rendering context used to compute text size
     * @param cnr the font name resolver
     */
    public TextBlock(PropertyAccessor accessor, FontRenderContext frc, FontNameResolver cnr) {
        String text = getText(accessor);
        // StringTokenizer merges runs of delimiters, so empty lines vanish: "a\r\n\r\nb" yields
        // two lines.
        String[] lineStrings = splitLines(text);
        lineCount = lineStrings.length;
        Font font = createFont(accessor);
        lines = createLines(lineStrings, font, frc, cnr);
        // 5 justifies by words, 4 by glyphs, 3 right-aligns, 1 centres and 0 stretches each line
        // to the block width.
        alignment = accessor.getInt(194);
        boolean vertical = accessor.getBoolean(242);
        // Works out to 40% of the font size computed in createFont. A value of 1.5 gives size 12
        // and spacing 4.8.
        double lineSpacing = 0.4 * accessor.getDouble(195) * 8;
        boolean equalHeights = accessor.getBoolean(248);
        double scale = accessor.getDouble(196);

        // determine the maximum line height, if heights are to be equalized
        double maxHeight = 0;
        // maxHeight stays 0 unless heights are equalised.
        if (equalHeights) {
            for (int i = 0; i < lines.length; i++) {
                maxHeight = Math.max(maxHeight, lines[i].getMaxHeight());
            }
        }

        // create transforms
        Point2D p = new Point2D.Double();
        for (int i = 0; i < lines.length; i++) {
            Rectangle2D observableBounds = lines[i].getVisualBounds2();
            int glyphCount = lines[i].getGlyphCount();

            // query the positions of all glyphs once
            float[] positions = new float[2 * glyphCount];
            lines[i].getGlyphPositions2(0, glyphCount, positions);
            double offset = 0;     // offset for this glyph along the writing direction
            for (int j = 0; j < glyphCount; j++) {
                Rectangle2D bounds = lines[i].getGlyphBounds(j).getBounds2D();
                AffineTransform t = new AffineTransform();
                // Vertical text turns each glyph -90 degrees and lines it up along x. Each step
                // advances by the glyph's height plus the line spacing. The horizontal scale
                // applies only to horizontal text.
                if (vertical) {
                    double glyphCenter = bounds.getCenterX();
                    double rotX = glyphCenter - bounds.getHeight() / 2;    // center of the glyph when it is rotated
                    double glyphX = glyphCenter - positions[2 * j];     // x location of the glyph on screen
                    double glyphY = bounds.getCenterY() - positions[2 * j + 1];     // y location of the glyph on screen
                    t.translate(glyphX + (offset - rotX), 0);     // align rotated character center with horizontal
                    t.rotate(-Math.PI / 2);     // rotate and transform to origin
                    t.translate(-glyphX, -glyphY);
                    offset += bounds.getHeight() + lineSpacing;
                } else {
                    p.setLocation(scale * positions[2 * j], positions[2 * j + 1]);
                    lines[i].setGlyphPosition2(j, p);
                }
                // Stretches the glyph so it spans maxHeight from the line's visual top, making
                // every glyph the same height.
                if (equalHeights) {
                    Rectangle2D target = (Rectangle2D)bounds.clone();
                    target.setRect(bounds.getX(), observableBounds.getY(), bounds.getWidth(), maxHeight);
                    t.concatenate(GeometryUtils.rectangleMappingTransform(bounds, target));
                }
                // Identity transforms are not stored.
                if (!t.isIdentity()) {
                    lines[i].setGlyphTransform2(j, t);
                }
            }
        }

        // compute bounds
        List boundsList = new ArrayList();
        for (int i = 0; i < lines.length; i++) {
            boundsList.add(lines[i].getLogicalBounds2());
        }
        // Built after the glyphs are repositioned, so the union reflects scaled and rotated
        // positions; justification widens lines to it.
        bounds = GeometryUtils.unionBounds(boundsList);

        // justify lines
        for (int i = 0; i < lineCount; i++) {
            if (alignment == 5) {
                justifyWords(lines[i], lineStrings[i], bounds);
            } else if (alignment == 4) {
                justifyLine(lines[i], bounds);
            }
        }
    }

    /**
     * Returns the number of lines in the block.
     *
     * @return the number of lines
     */
    public int getLineCount() {
        return lineCount;
    }

    /**
     * Splits shapes into <code>partCount</code> groups and
     * returns an array of arrays of shapes.
     *
     * @param partCount the number of parts
     * @return an array of shapes
     */
    public Shape[][][] splitShapes(int partCount) {
        AffineTransform[] transforms = computeTransforms(partCount);
        // Lines are split as evenly as possible, and the first lineCount % partCount groups get
        // one extra. 7 lines in 3 parts gives 3, 2, 2. A partCount of 0 throws
        // ArithmeticException.
        int perGroup = lineCount / partCount;

        // slice shapes into groups
        List sliceList = new ArrayList();
        List groupList = new ArrayList();
        int groupCount = 0;
        for (int i = 0; i < lineCount; i++) {
            if (groupCount == 0) {
                // sliceList.size() counts the groups completed so far.
                groupCount = perGroup + (sliceList.size() < lineCount % partCount ? 1 : 0);
            }
            int glyphCount = lines[i].getGlyphCount();
            Shape[] sliceShapes = new Shape[glyphCount];
            for (int j = 0; j < glyphCount; j++) {
                sliceShapes[j] = transforms[i].createTransformedShape(lines[i].getGlyphOutline2(j));
            }
            groupList.add(sliceShapes);
            if (--groupCount == 0) {
                sliceList.add(groupList.toArray(new Shape[groupList.size()][]));
                groupList.clear();
            }
        }
        // With fewer lines than parts, the trailing groups are empty arrays, so exactly partCount
        // groups are returned.
        while (sliceList.size() < partCount) {
            sliceList.add(new Shape[0][]);
        }
        return (Shape[][][])sliceList.toArray(new Shape[partCount][][]);
    }

    /**
     * Computes the transformations necessary to position the lines
     * evenly in the given number of groups.
     *
     * @param partCount the number of groups
     * @return the transform for each line
     */
    private AffineTransform[] computeTransforms(int partCount) {
        int perGroup = lineCount / partCount;
        // For 7 lines in 3 parts: perGroup is 2, one group is larger, so defineCount is 3.
        int defineCount = (perGroup + 1) * (lineCount % partCount);     // number of lines in the groups holding one extra line

        // as we walk through the lines, compute transforms
        AffineTransform[] transforms = new AffineTransform[lineCount];
        double offset = 0;
        for (int i = 0; i < lineCount; i++) {
            Rectangle2D lineBounds = lines[i].getLogicalBounds2();
            double lineHeight = lineBounds.getHeight();     // height of this line
            transforms[i] = alignTransform(lineBounds, bounds, offset, alignment);
            // Lines in the smaller groups are heightened by (perGroup + 1) / perGroup, so every
            // group spans the same height. For 7 lines in 3 parts, lines 3 to 6 grow by 3/2. When
            // perGroup is 0, defineCount equals lineCount, so this never divides by zero.
            if (defineCount > 0 && i >= defineCount) {
                lineHeight *= (double)(perGroup + 1) / perGroup;
            }
            offset += lineHeight;
        }

        return transforms;
    }

    /**
     * Splits a block of text into separate lines.
     *
     * @param text the text block to split
     * @return the separate lines
     */
    private static String[] splitLines(String text) {
        List result = new ArrayList();
        for (StringTokenizer lines = new StringTokenizer(text, "\r\n"); lines.hasMoreTokens(); ) {
            result.add(lines.nextToken());
        }
        return (String[])result.toArray(new String[result.size()]);
    }

    /**
     * Returns the content text from this block.
     *
     * @return the content string
     */
    private static String getText(PropertyAccessor accessor) {
        String text = (String)accessor.valueAt(192);
        if (text == null) {
            // Falls back to property 193 when 192 is absent.
            text = (String)accessor.valueAt(193);
        }
        return text;
    }

    /**
     * Creates a font from the given text attributes.
     *
     * @param accessor the accessor
     * @return the font created from the given attributes
     */
    private static Font createFont(PropertyAccessor accessor) {
        String family = (String)accessor.valueAt(197);
        // The cast truncates: 1.55 * 8 = 12.4 gives size 12.
        int size = (int)(accessor.getDouble(195) * 8);
        int style = Font.PLAIN;
        if (accessor.getBoolean(250)) {
            style |= Font.BOLD;
        }
        if (accessor.getBoolean(251)) {
            style |= Font.ITALIC;
        }
        return new Font(family, style, size);
    }

    /**
     * Creates the glyph layouts for the given lines, substituting fonts
     * for characters the default font cannot display.
     *
     * @param lineStrings the strings to split into lines
     * @param font the default font
     * @param frc the font rendering context
     * @param cnr the font name resolver
     * @return the array of lines for the given content
     */
    private static GlyphLayout[] createLines(String[] lineStrings, Font font, FontRenderContext frc, FontNameResolver cnr) {
        GlyphLayout[] lines = new GlyphLayout[lineStrings.length];
        List faceStrings = new ArrayList();
        List faceFonts = new ArrayList();
        for (int i = 0; i < lineStrings.length; i++) {
            faceStrings.clear();
            faceFonts.clear();

            // split into font faces
            CharacterIterator cit = new StringCharacterIterator(lineStrings[i]);
            for (int startIndex = 0; startIndex < cit.getEndIndex(); ) {
                Font faceFont = font;
                // canDisplayUpTo returns -1 when the whole rest displays, otherwise the first
                // index it cannot display.
                int offset = faceFont.canDisplayUpTo(cit, startIndex, cit.getEndIndex());
                // The first character cannot be shown, so the resolver's substitute font is tried
                // on it.
                if (offset == startIndex) {
                    String faceName = cnr.resolveFontName(new TextStyle(font.getFamily(), 0, 32, false), cit.current());
                    if (!faceName.equals(font.getFamily())) {
                        faceFont = new Font(faceName, font.getStyle(), font.getSize());
                        offset = faceFont.canDisplayUpTo(cit, startIndex, cit.getEndIndex());
                    }
                    // If nothing can show the character, it is emitted alone in the default font
                    // so the loop still advances.
                    if (offset == startIndex) {
                        offset++;
                        faceFont = font;
                    }
                }
                if (offset == -1) {
                    offset = cit.getEndIndex();
                }
                faceStrings.add(lineStrings[i].substring(startIndex, offset));
                faceFonts.add(faceFont);
                // The iterator is moved to the next face's start before the next canDisplayUpTo
                // call.
                cit.setIndex(startIndex = offset);
            }

            // create and size the text layout
            lines[i] = new GlyphLayout(faceStrings, faceFonts, frc);
        }
        return lines;
    }

    /**
     * The spare width is spread over the gaps between glyphs. A block width of 100, a line width
     * of 80 and 5 glyphs gives 5 per gap.
     */
    private static void justifyLine(GlyphLayout line, Rectangle2D bounds) {
        Rectangle2D lineBounds = line.getLogicalBounds2();
        double expansion = (bounds.getWidth() - lineBounds.getWidth()) / (line.getGlyphCount() - 1);
        spaceGlyphs(line, expansion, null);
    }

    /**
     * Justifies glyphs according to size and word count.
     *
     * @param line the line to alter
     * @param lineString the characters
     * @param bounds the clipping bounds
     */
    private static void justifyWords(GlyphLayout line, String lineString, Rectangle2D bounds) {
        char[] chars = lineString.toCharArray();
        int spaceCount = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                spaceCount++;
            }
        }
        // A line without spaces falls back to glyph justification.
        if (spaceCount == 0) {
            justifyLine(line, bounds);
        } else {
            Rectangle2D lineBounds = line.getLogicalBounds2();
            // Example: 30 spare units over 3 spaces widen each space by 10.
            double expansion = (bounds.getWidth() - lineBounds.getWidth()) / spaceCount;
            spaceGlyphs(line, expansion, chars);
        }
    }

    /**
     * Space glyphs according to whitespace instances.
     *
     * @param line the line to modify
     * @param spaceSize the size of the space
     * @param chars the glyphs to check, or <code>null</code> to expand
     * all characters
     */
    private static void spaceGlyphs(GlyphLayout line, double spaceSize, char[] chars) {
        int glyphCount = line.getGlyphCount();
        float[] positions = new float[2 * glyphCount];
        line.getGlyphPositions2(0, glyphCount, positions);
        double totalSpace = 0;     // total space occupied so far
        Point2D p = new Point2D.Double();
        for (int i = 0; i < glyphCount; i++) {
            p.setLocation(totalSpace + positions[2 * i], positions[2 * i + 1]);
            line.setGlyphPosition2(i, p);
            // Expects glyph i to match character i. The extra space is added after each space, so
            // it moves only the glyphs that follow.
            if (chars == null || chars[i] == ' ') {
                totalSpace += spaceSize;
            }
        }
    }

    /**
     * Corrects the position of the line depending on the horizontal
     * alignment.  This involves scaling the line to fit the width or
     * moving the line to center it or align it flush against the right
     * edge.
     *
     * @param lineBounds bounds of the unaligned line
     * @param bounds the bounds of the whole block
     * @param height the vertical offset of the line
     * @param alignment the alignment option to resolve
     *
     * @return the adjustment transform, if any
     */
    private static AffineTransform alignTransform(Rectangle2D lineBounds, Rectangle2D bounds, double height, int alignment) {
        // The vertical offset is always applied. Alignments other than 0, 1 and 3 leave the line
        // at its left position.
        AffineTransform t = new AffineTransform();
        t.translate(0, height);
        switch (alignment) {
            case 3:
                t.translate(bounds.getWidth() - lineBounds.getWidth(), 0);
                break;
            case 1:
                t.translate((bounds.getWidth() - lineBounds.getWidth()) / 2, 0);
                break;
            case 0:
                // Scaling after the translation stretches only x. A block width of 200 and a line
                // width of 160 give a factor of 1.25.
                t.scale(bounds.getWidth() / lineBounds.getWidth(), 1);
                break;
        }
        return t;
    }

}
