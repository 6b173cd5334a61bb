/*
 * Runs both font loaders on a folder and draws a slide with what they load. load collects the
 * folder's font files, passes them to the PDF loader and the vector FontLoader, and returns only
 * the vector map of Font by name. serifNamedArial rewrites the TrueType name table of DejaVu Serif
 * in memory so its names start with "Arial". The first test checks the system fonts, the renamed
 * face, and that rendering slide 1 with it changes the title's pixels; the second expects a font
 * cut to 600 bytes to make load throw IOException.
 */
package com.quaridor.pp.render;

import static org.junit.Assert.*;

import com.quaridor.ext_transformer.vector.FontLoader;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

/**
 * Job J7: the loaders FontCollection runs on a folder of fonts, and text drawn with what they
 * load.
 */
public class FontJobTest {
    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

    /** What new FontCollection(dirs) loads after its check, into the map setExtraFonts hands on. */
    static Map load(File dir) throws IOException {
        Set files = new HashSet();
        FontLoader.collectFontFiles(dir, files);
        Map byName = new HashMap(), fonts = new HashMap();
        // The PDF loader's map is discarded, but it reads the same files, so an exception from it
        // still leaves load.
        com.quaridor.ext_transformer.pdf.FontLoader.loadFonts(files.iterator(), byName);
        FontLoader.loadFonts(files.iterator(), fonts);
        return fonts;
    }

    /** DejaVu Serif with its names changed to "Arial": a face no installed font has. */
    static byte[] serifNamedArial() throws IOException {
        // ByteBuffer defaults to big-endian, matching TrueType; the table count is at byte 4.
        ByteBuffer font = ByteBuffer.wrap(Files.readAllBytes(new File(DEJAVU + "DejaVuSerif.ttf").toPath()));
        int tables = font.getShort(4);
        for (int t = 0; t < tables; t++) {
            // The table directory starts at byte 12, with 16 bytes per entry; a table's offset is
            // at +8 within its entry.
            if (font.getInt(12 + 16 * t) == 0x6e616d65) { // 'name'
                int table = font.getInt(12 + 16 * t + 8);
                // In the name table the record count is at +2 and the string storage offset at +4.
                // Records are 12 bytes each, starting at +6, with a string's length at +8 and its
                // offset at +10.
                int count = font.getShort(table + 2), strings = table + font.getShort(table + 4);
                for (int r = 0; r < count; r++) {
                    int rec = table + 6 + 12 * r;
                    // Platform 1 strings are single-byte; the others are read as UTF-16BE.
                    boolean wide = font.getShort(rec) != 1;
                    int length = font.getShort(rec + 8), offset = strings + font.getShort(rec + 10);
                    String name = new String(font.array(), offset, length, wide ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1);
                    if (name.startsWith("DejaVu Serif")) {
                        // "DejaVu Serif" is 12 characters, so "DejaVu Serif Bold" becomes "Arial
                        // Bold". The new name is shorter, so it is written in place and only the
                        // record's length changes.
                        byte[] renamed = ("Arial" + name.substring(12)).getBytes(wide ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1);
                        System.arraycopy(renamed, 0, font.array(), offset, renamed.length);
                        font.putShort(rec + 8, (short) renamed.length);
                    }
                }
            }
        }
        return font.array();
    }

    @Test
    public void folderOfFontsLoadsAndItsFaceDrawsTheText() throws Exception {
        Map system = load(new File(DEJAVU));
        assertTrue(system.keySet().toString(), system.get("DejaVu Sans") instanceof Font);

        Path dir = Files.createTempDirectory("fonts");
        Files.write(dir.resolve("renamed.ttf"), serifNamedArial());
        Map extra = load(dir.toFile());
        Font face = (Font) extra.get("Arial");
        assertTrue(face.canDisplay('a'));
        // getFont must hand back the very object in the map, not a derived one.
        assertSame(face, FontLoader.getFont("Arial", Font.PLAIN, 1, extra));

        // Slide 1's text is set in Arial, which only the map holds: it takes the serif glyphs.
        BufferedImage plain = SlideRendering.render(SlideRendering.load("deck.ppt"), 0, new Date(), new HashMap());
        BufferedImage withFonts = SlideRendering.render(SlideRendering.load("deck.ppt"), 0, new Date(), extra);
        // Counts the pixels in a 120 × 20 box at (70, 55) that differ between the two renders;
        // more than 50 must differ.
        Rectangle title = new Rectangle(70, 55, 120, 20);
        int differ = 0;
        for (int y = title.y; y < title.y + title.height; y++) {
            for (int x = title.x; x < title.x + title.width; x++) {
                differ += plain.getRGB(x, y) != withFonts.getRGB(x, y) ? 1 : 0;
            }
        }
        assertTrue(differ > 50);
    }

    @Test(expected = IOException.class)
    public void brokenFontFileFails() throws Exception {
        Path dir = Files.createTempDirectory("fonts");
        byte[] font = Files.readAllBytes(new File(DEJAVU + "DejaVuSans.ttf").toPath());
        // 600 bytes keeps the file's start but cuts off the rest of the font.
        Files.write(dir.resolve("broken.ttf"), java.util.Arrays.copyOf(font, 600));
        load(dir.toFile());
    }
}
