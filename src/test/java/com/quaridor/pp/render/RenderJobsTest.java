/*
 * Renders slides of deck.ppt from one shared model and checks colours and text density at fixed
 * pixel positions. Two helpers, also used by NotesPageTest, do the checking: assertNear compares
 * one pixel to an expected colour, and darkPixels counts near-black pixels in a rectangle. The
 * field test also compares whole renders of fields.ppt across time zones and dates, so that only
 * the date placeholder may differ.
 */
package com.quaridor.pp.render;

import static org.junit.Assert.*;

import com.quaridor.ext_transformer.office.DocumentInfo;
import com.quaridor.ext_transformer.office.OfficeHelper;
import com.quaridor.ext_transformer.ppt.logic.PresentationModel;
import com.quaridor.ext_transformer.ppt.logic.SlideContainer3;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs J3 to J6 on deck.ppt (and J6 on fields.ppt, 16:9 at 800x450), rendered at 800x600 as
 * ImageRenderer.render does after its check.
 */
public class RenderJobsTest {
    /**
     * Loaded once by load before any test runs and shared by every test, which render from it
     * without reloading.
     */
    static PresentationModel deck;

    @BeforeClass
    public static void load() throws Exception {
        deck = SlideRendering.load("deck.ppt");
    }

    static BufferedImage render(int i) throws Exception {
        // Renders slide i at 800x600 in UTC with an empty font map and no notes page.
        return SlideRendering.render(deck, i, new Date(), new HashMap());
    }

    static void assertNear(BufferedImage image, int x, int y, int rgb) {
        // Color(int) ignores the alpha bits, so only red, green and blue are compared.
        Color c = new Color(image.getRGB(x, y)), e = new Color(rgb);
        // Passes when the summed per-channel distance is under 60; for example 0xff8000 against
        // 0xf08810 differs by 15 + 8 + 16 = 39 and passes.
        assertTrue(String.format("(%d,%d) is %06x, expected %06x", x, y, c.getRGB() & 0xffffff, rgb),
                Math.abs(c.getRed() - e.getRed()) + Math.abs(c.getGreen() - e.getGreen()) + Math.abs(c.getBlue() - e.getBlue()) < 60);
    }

    static int darkPixels(BufferedImage image, Rectangle r) {
        int n = 0;
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                Color c = new Color(image.getRGB(x, y));
                // A pixel is dark when its channels sum below 150, so black (0) counts and grey
                // 0x404040 (64 * 3 = 192) does not.
                if (c.getRed() + c.getGreen() + c.getBlue() < 150) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void shapesFillsOutlinesAndArrowheads() throws Exception {
        BufferedImage image = render(1);
        assertNear(image, 760, 560, 0xccffcc);   // background
        assertNear(image, 200, 150, 0xff8000);   // rectangle
        assertNear(image, 31, 110, 0x000080);    // its outline
        assertNear(image, 535, 40, 0xf00010);    // gradient ellipse, red at the top
        assertNear(image, 535, 212, 0x1000f0);   // and blue at the bottom
        assertNear(image, 535, 380, 0xff8000);   // star
        assertNear(image, 300, 394, 0x008000);   // line
        assertNear(image, 615, 499, 0x008000);   // arrowhead, wider than the line
        assertNear(image, 617, 493, 0x008000);
        // Two pixels right of and six above a line pixel must still be background, which keeps the
        // line thin.
        assertNear(image, 300 + 2, 394 - 6, 0xccffcc); // beside the line
    }

    @Test
    public void titleAndBodyText() throws Exception {
        BufferedImage image = render(0);
        assertTrue(darkPixels(image, new Rectangle(70, 55, 120, 20)) > 100);
        assertTrue(darkPixels(image, new Rectangle(70, 195, 250, 45)) > 300);
        // This empty area must hold no dark pixel at all, so stray text or outlines drawn there
        // fail the test.
        assertEquals(0, darkPixels(image, new Rectangle(400, 300, 300, 100)));
    }

    @Test
    public void bitmapAndMetafilePictures() throws Exception {
        BufferedImage image = render(2);
        assertNear(image, 45, 45, 0xffff00);     // PNG
        assertNear(image, 160, 115, 0xff00ff);
        assertNear(image, 420, 45, 0x00ffff);    // JPEG
        assertNear(image, 535, 115, 0x000000);
        assertNear(image, 100, 330, 0xff0000);   // WMF
        assertNear(image, 255, 340, 0x0000ff);
        assertNear(image, 145, 480, 0x00a000);
        assertNear(image, 480, 330, 0xff0000);   // EMF
        assertNear(image, 630, 340, 0x0000ff);
        assertNear(image, 523, 480, 0x00a000);
        // Each metafile also leaves dark marks in its lower band, counted here for the WMF and
        // then the EMF.
        assertTrue(darkPixels(image, new Rectangle(205, 462, 80, 30)) > 80);
        assertTrue(darkPixels(image, new Rectangle(583, 462, 80, 30)) > 80);
    }

    @Test
    public void fieldsOfTheHiddenSlide() throws Exception {
        SlideContainer3 slide = (SlideContainer3) deck.getSections().get(3);
        Date date = new Date(1700000000000L);
        // createAutoText takes the slide's page properties, the number 4, the date and UTC, and
        // must give the footer text as path and 4 as count.
        DocumentInfo fields = OfficeHelper.createAutoText(OfficeHelper.getPageProperties(slide), 4, date, TimeZone.getTimeZone("UTC"));
        assertEquals("Footer words", fields.getPath());
        assertEquals(4, fields.getCount());
        // "Fields: page 4": the number comes from the slide index plus the first slide number.
        BufferedImage image = render(3);
        // The 16x20 box where the page digit is drawn needs more than 20 dark pixels.
        assertTrue(darkPixels(image, new Rectangle(196, 70, 16, 20)) > 20);

        // fields.ppt's master holds the date and footer placeholders: slide 2 shows "11/14/2023" in UTC,
        // "11/15/2023" in Tokyo, as on the next day in UTC, and "Fields footer".
        PresentationModel fieldsDeck = SlideRendering.load("fields.ppt");
        BufferedImage utc = renderFields(fieldsDeck, date, "UTC"), tokyo = renderFields(fieldsDeck, date, "Asia/Tokyo");
        // 86400000 ms is exactly one day, so this UTC render should show the same calendar date as
        // the Tokyo one.
        BufferedImage nextDay = renderFields(fieldsDeck, new Date(date.getTime() + 86400000L), "UTC");
        Rectangle dateArea = new Rectangle(35, 405, 95, 28);
        int changed = 0;
        // Every pixel of the 800x450 renders must match between Tokyo and the next UTC day, and
        // any pixel that differs between UTC and Tokyo must lie in the date area, so nothing else
        // depends on the zone.
        for (int y = 0; y < 450; y++) {
            for (int x = 0; x < 800; x++) {
                assertEquals(tokyo.getRGB(x, y), nextDay.getRGB(x, y));
                if (utc.getRGB(x, y) != tokyo.getRGB(x, y)) {
                    assertTrue(x + "," + y, dateArea.contains(x, y));
                    changed++;
                }
            }
        }
        // More than 20 differing pixels make sure the date text really changed between the zones.
        assertTrue(changed > 20);
        // The footer placeholder text in the UTC render must leave more than 50 dark pixels.
        assertTrue(darkPixels(utc, new Rectangle(358, 410, 87, 18)) > 50);
    }

    static BufferedImage renderFields(PresentationModel model, Date date, String zone) throws Exception {
        // An 800x450 image matches the 16:9 fields deck; it is passed in because the shorter
        // render overloads always make 800x600.
        BufferedImage image = new BufferedImage(800, 450, BufferedImage.TYPE_INT_RGB);
        // Index 1 is the second slide; the font map is empty and notes are off.
        return SlideRendering.render(model, 1, date, TimeZone.getTimeZone(zone), image, new HashMap(), false);
    }
}
