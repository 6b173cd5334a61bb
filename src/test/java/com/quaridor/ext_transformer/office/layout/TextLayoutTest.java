/*
 * Reads the sample deck, picks the first slide's shape whose text starts with "First point", and
 * lays it out with TextBlockBuilder at a fixed width. LayoutContext gathers what the layout reads:
 * the shape, its frame, a font render context, the slide's character properties, autotext for the
 * page, a font substitutor with an empty map, a default colour, and the model's headers and named
 * styles. The test then walks blocks, lines and runs to check that wrapping keeps every line
 * inside the width and that the text survives in order.
 */
package com.quaridor.ext_transformer.office.layout;

import static org.junit.Assert.*;

import com.quaridor.ext_transformer.io.FileDataSource;
import com.quaridor.ext_transformer.office.OfficeHelper;
import com.quaridor.ext_transformer.ppt.logic.DrawingDataHolder;
import com.quaridor.ext_transformer.ppt.logic.PresentationModel;
import com.quaridor.ext_transformer.ppt.logic.PowerPointReader;
import com.quaridor.ext_transformer.ppt.logic.SlideContainer3;
import com.quaridor.ext_transformer.ppt.logic.TextContent;

import java.awt.Color;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import org.junit.Test;

public class TextLayoutTest {
    @Test
    public void paragraphsWrapInsideTheirWidth() throws Exception {
        PresentationModel model = new PowerPointReader().read(new FileDataSource(new File("src/test/resources/deck.ppt")));
        SlideContainer3 slide = (SlideContainer3) model.getSections().get(0);
        TextContent body = null;
        // Keeps the last shape that matches; if none matches, body stays null.
        for (Object o : slide.getShapes()) {
            Object shape = ((DrawingDataHolder) o).getDrawingData();
            if (shape instanceof TextContent && ((TextContent) shape).getText().startsWith("First point")) {
                body = (TextContent) shape;
            }
        }
        // As PageRenderer.drawText builds it, in master units (8 a point).
        int width = 1200;
        // The frame and the build call get the same width, so wrapping is checked against one
        // limit: 1200 master units is 150 points.
        LayoutContext context = new LayoutContext(body, body, new Rectangle2D.Double(0, 0, width, 2000),
                new FontRenderContext(null, true, false), OfficeHelper.getCharacterProperties(slide),
                OfficeHelper.createAutoText(OfficeHelper.getPageProperties(slide), 1, new Date(), TimeZone.getDefault()),
                new FontSubstitutor(new HashMap()), Color.black, model.getHeaders(), model.getNamedStyles(), new HashMap());
        List blocks = new TextBlockBuilder().build(context, width);
        // The body shape must come out as exactly two blocks.
        assertEquals(2, blocks.size());
        StringBuilder text = new StringBuilder();
        int lines = 0;
        for (Object b : blocks) {
            for (Object l : ((TextBlock) b).getLines()) {
                lines++;
                int lineWidth = 0;
                for (Object r : ((LayoutLine) l).getRuns()) {
                    lineWidth += ((TextRun) r).getWidth();
                }
                // A line's width is the sum of its runs' widths; no line may exceed 1200.
                assertTrue(lineWidth + " wide", lineWidth <= width);
            }
            text.append(((TextBlock) b).getText());
        }
        // At least four lines across the two blocks shows that wrapping happened at 150 points.
        assertTrue(lines + " lines", lines >= 4);
        // Blocks are appended in the order build returns them, so the first block must carry the
        // opening words.
        assertTrue(text.toString(), text.toString().startsWith("First point of the talk"));
    }
}
