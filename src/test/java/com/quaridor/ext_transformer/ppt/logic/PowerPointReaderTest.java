/*
 * Reads the sample deck with PowerPointReader and checks the parsed model: four sections with only
 * the last hidden, a 4:3 page, text shapes and a star with their bounds in master units, the notes
 * text, and the autotext field codes of four placeholders. read and shapeWithText are shared
 * helpers, and fieldCodes probes every character position of a placeholder's text for a field. The
 * last test feeds plain text and a truncated deck and expects one of two DocumentException types.
 */
package com.quaridor.ext_transformer.ppt.logic;

import static org.junit.Assert.*;

import com.quaridor.ext_transformer.io.ByteArrayDataSource;
import com.quaridor.ext_transformer.io.FileDataSource;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class PowerPointReaderTest {
    static final File DECK = new File("src/test/resources/deck.ppt");

    static PresentationModel read(File file) throws Exception {
        return new PowerPointReader().read(new FileDataSource(file));
    }

    @Test
    public void readsDeckFromFileAndStream() throws Exception {
        PresentationModel model = read(DECK);
        List sections = model.getSections();
        assertEquals(4, sections.size());
        Dimension size = model.getDocumentRecord().getSizeCopy();
        // 25.4 / 19.05 ≈ 1.3333, a 4:3 page, checked to within 0.001.
        assertEquals(25.4 / 19.05, (double) size.width / size.height, 1e-3);
        for (int i = 0; i < 4; i++) {
            // Only index 3, the fourth slide, is hidden.
            assertEquals("slide " + i, i == 3, ((SlideContainer3) sections.get(i)).isHidden());
        }
        // A fresh reader reads the same bytes from memory; the summary information stays on the
        // reader after read.
        PowerPointReader reader = new PowerPointReader();
        PresentationModel fromBytes = reader.read(new ByteArrayDataSource(Files.readAllBytes(DECK.toPath())));
        assertEquals(4, fromBytes.getSections().size());
        assertNotNull(reader.getSummaryInformation());
    }

    /**
     * Returns the first shape whose text starts with the prefix; fail throws, so the null return
     * is never reached.
     */
    static TextContent shapeWithText(SlideContainer2 slide, String text) {
        for (Object o : slide.getShapes()) {
            ShapeWithProperties shape = ((DrawingDataHolder) o).getDrawingData();
            if (shape instanceof TextContent && ((TextContent) shape).getText().startsWith(text)) {
                return (TextContent) shape;
            }
        }
        fail("no shape with " + text);
        return null;
    }

    @Test
    public void slidesHoldTheirTextShapesAndNotes() throws Exception {
        List sections = read(DECK).getSections();
        // Master units: 576 an inch, so 1 cm is 226.77.
        TextContent title = shapeWithText((SlideContainer2) sections.get(0), "Hello Slides");
        // At 226.77 units a centimetre this frame is 2 cm across, 1.5 cm down, 21.4 cm wide and 3
        // cm high: for example, 4853 / 226.77 ≈ 21.40.
        assertEquals(new java.awt.Rectangle(454, 340, 4853, 680), title.getBoundingBox());
        TextContent box = shapeWithText((SlideContainer2) sections.get(1), "Box text");
        // Type 2 is the type OfficeRenderTest draws as a rounded rectangle.
        assertEquals(2, box.getType2());
        TextContent star = null;
        for (Object o : ((SlideContainer2) sections.get(1)).getShapes()) {
            ShapeWithProperties shape = ((DrawingDataHolder) o).getDrawingData();
            // The type-12 shape sits at 14 cm, 9 cm and is 6 cm by 5 cm: 3175 / 226.77 ≈ 14.0 and
            // 1134 / 226.77 ≈ 5.0.
            if (shape.getType2() == 12) {
                assertEquals(new java.awt.Rectangle(3175, 2041, 1361, 1134), shape.getBoundingBox());
                // The cast fails with ClassCastException if the star is not a TextContent.
                star = (TextContent) shape;
            }
        }
        assertNotNull(star);
        // The slide's notes come from getSlideAtom and are searched as a SlideContainer2.
        NotesContainer notes = ((SlideContainer3) sections.get(0)).getSlideAtom();
        shapeWithText(notes, "Speaker notes for slide one");
    }

    /** The autotext codes of the fields in the notes master's placeholder of this id. */
    static List fieldCodes(PresentationModel model, int placeholder) {
        List codes = new java.util.ArrayList();
        for (Object o : model.getHeaderRecord().getShapes()) {
            ShapeWithProperties shape = ((DrawingDataHolder) o).getDrawingData();
            if (shape instanceof TextContent && ((TextContent) shape).getDepth() == placeholder) {
                TextContent text = (TextContent) shape;
                // The index runs one past the last character, so a field at the very end is found
                // too.
                for (int i = 0; i <= text.getText().length(); i++) {
                    try {
                        // getCount throws IllegalArgumentException where no field starts; each
                        // other position adds its code.
                        codes.add(text.getCount(i));
                    } catch (IllegalArgumentException noField) {
                    }
                }
            }
        }
        return codes;
    }

    @Test
    public void headerAndDateFieldsKeepTheirCodes() throws Exception {
        PresentationModel model = read(DECK);
        // LayoutUtils.resolveAutoText: 2 is the date, 4 the header text.
        assertEquals(Arrays.asList(2), fieldCodes(model, 7));
        // Each placeholder holds exactly one field: placeholder 7 has code 2, 10 has 4, 8 has 1
        // and 9 has 3.
        assertEquals(Arrays.asList(4), fieldCodes(model, 10));
        assertEquals(Arrays.asList(1), fieldCodes(model, 8));
        assertEquals(Arrays.asList(3), fieldCodes(model, 9));
    }

    @Test
    public void refusesTextAndTruncatedFiles() throws Exception {
        byte[] deck = Files.readAllBytes(DECK.toPath());
        // The first input is 40 copies of a 31-character phrase (1240 bytes); the second is the
        // deck's first third.
        byte[][] inputs = {"not a presentation, just words ".repeat(40).getBytes(), Arrays.copyOf(deck, deck.length / 3)};
        for (byte[] input : inputs) {
            try {
                new PowerPointReader().read(new ByteArrayDataSource(input));
                // fail throws an AssertionError, which the catch below does not take, so a read
                // that succeeds fails the test.
                fail("read " + input.length + " bytes");
            } catch (com.quaridor.ext_transformer.ole.DocumentException | com.quaridor.ext_transformer.office.DocumentException e) {
                // the two exceptions Renderer.loadPresentation turns into IOException
            }
        }
    }
}
