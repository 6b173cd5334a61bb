/*
 * Renders WMF, EMF and PICT samples, and metafiles built in the test, into images and probes
 * chosen pixels. render draws on a white 400 x 300 image through a GraphicsTarget and finishes the
 * target before the pixels are read. rgb drops alpha so that colors compare with the 24-bit
 * constants, and isGreen, darkPixels and pixels allow for colors that are not exact.
 * EmfPlusRenderTest imports these helpers.
 */
package com.quaridor.ext_transformer.metafile.render;

import static org.junit.Assert.*;

import com.quaridor.ext_transformer.io.ByteArrayDataSource2;
import com.quaridor.ext_transformer.metafile.Metafile;
import com.quaridor.ext_transformer.vector.GeometryUtils;
import com.quaridor.ext_transformer.vector.GraphicsTarget;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.IntPredicate;
import org.junit.Test;

public class MetafileRenderTest {
    /**
     * These are 24-bit values with no alpha, matching what rgb returns.
     */
    static final int RED = 0xFF0000, BLUE = 0x0000FF, WHITE = 0xFFFFFF, YELLOW = 0xFFFF00, MAGENTA = 0xFF00FF;

    static byte[] sample(String name) throws Exception {
        return Files.readAllBytes(Paths.get("src/test/resources", name));
    }

    static BufferedImage render(byte[] data) {
        // The image is filled white first, so any pixel left undrawn reads as WHITE.
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, 400, 300);
        g2.dispose();
        GraphicsTarget g = GeometryUtils.createRenderer(image, false);
        new MetafileFileRenderer(new ByteArrayDataSource2(data), new HashMap()).renderTo(g, new Rectangle(0, 0, 400, 300));
        g.finish();
        return image;
    }

    static int rgb(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    static boolean isGreen(int rgb) {
        // Green must be above 100, and red and blue below 60; the shifts assume alpha has already
        // been masked off by rgb.
        return (rgb >> 8 & 0xff) > 100 && (rgb >> 16) < 60 && (rgb & 0xff) < 60;
    }

    static int darkPixels(BufferedImage image, Rectangle r) {
        // A pixel is dark when every channel is below 80.
        return pixels(image, r, c -> (c >> 16) < 80 && (c >> 8 & 0xff) < 80 && (c & 0xff) < 80);
    }

    static int pixels(BufferedImage image, Rectangle r, IntPredicate colour) {
        int n = 0;
        // Counts the matching pixels over columns r.x..r.x + width - 1 and rows r.y..r.y + height
        // - 1.
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                if (colour.test(rgb(image, x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void wmfAndEmfShapesAndText() throws Exception {
        // Both formats must give the same pixels; the file name serves as the assertion message.
        for (String name : new String[] {"shapes.wmf", "shapes.emf"}) {
            BufferedImage image = render(sample(name));
            assertEquals(name, RED, rgb(image, 90, 60));
            assertEquals(name, WHITE, rgb(image, 90, 140));
            assertEquals(name, BLUE, rgb(image, 285, 70));
            assertEquals(name, WHITE, rgb(image, 200, 20));
            assertEquals(name, WHITE, rgb(image, 392, 70));
            assertEquals(name, WHITE, rgb(image, 285, 140));
            assertTrue(name, isGreen(rgb(image, 145, 250)));
            assertEquals(name, WHITE, rgb(image, 60, 180));
            // More than 100 dark pixels in this box are taken as the text being drawn.
            assertTrue(name, darkPixels(image, new Rectangle(220, 225, 100, 40)) > 100);
        }
    }

    @Test
    public void wmfTextOfOddLengthDrawsWhereTheEmfDoes() throws Exception {
        for (String name : new String[] {"text.wmf", "text.emf"}) {
            BufferedImage image = render(sample(name));
            assertTrue(name, darkPixels(image, new Rectangle(5, 115, 105, 55)) > 50);
            assertTrue(name, pixels(image, new Rectangle(190, 20, 130, 40), MetafileRenderTest::isGreen) > 50);
        }
    }

    @Test
    public void embeddedDibsDraw() throws Exception {
        for (String name : new String[] {"bitmap.wmf", "bitmap.emf"}) {
            BufferedImage image = render(sample(name));
            assertEquals(name, YELLOW, rgb(image, 25, 25));
            assertEquals(name, MAGENTA, rgb(image, 100, 80));
            assertTrue(name, isGreen(rgb(image, 300, 80)));
        }
    }

    @Test
    public void pictShapesTextAndBitmap() throws Exception {
        byte[] pict = sample("shapes.pct");
        BufferedImage image = render(pict);
        assertEquals(RED, rgb(image, 100, 80));
        assertEquals(BLUE, rgb(image, 300, 80));
        // The green probe accepts any of three adjacent rows, so a one-pixel vertical shift still
        // passes.
        assertTrue(isGreen(rgb(image, 200, 230)) || isGreen(rgb(image, 200, 229)) || isGreen(rgb(image, 200, 231)));
        assertTrue(darkPixels(image, new Rectangle(40, 205, 70, 40)) > 50);
        assertEquals(WHITE, rgb(image, 390, 10));

        // An unpacked 16x2 black bitmap (BitsRect, rows under 8 bytes) drawn at the top right.
        int end = pict.length - 2;
        byte[] bits = {0, (byte)0x90, 0, 2, 0, 0, 0, 0, 0, 2, 0, 16, 0, 0, 0, 0, 0, 2, 0, 16,
            0, 0, 0, (byte)170, 0, 20, 0, (byte)200, 0, 0, -1, -1, -1, -1};
        // The bits are spliced in before the picture's last two bytes, which are then copied back
        // after them.
        byte[] withBitmap = new byte[pict.length + bits.length];
        System.arraycopy(pict, 0, withBitmap, 0, end);
        System.arraycopy(bits, 0, withBitmap, end, bits.length);
        System.arraycopy(pict, end, withBitmap, end + bits.length, 2);
        image = render(withBitmap);
        // The top-right pixel turns black where it was white without the bitmap, and the earlier
        // shapes still draw.
        assertEquals(0, rgb(image, 390, 10));
        assertEquals(RED, rgb(image, 100, 80));
    }

    @Test
    public void pictBitsRectWithLongRowsOffTheOrigin() throws Exception {
        // A black 70x2 BitsRect whose bounds start at (8, 5): rows of 10 bytes, 9 of them used,
        // stored unpacked although they are 8 bytes or longer.
        byte[] pict = sample("shapes.pct");
        byte[] row = {-1, -1, -1, -1, -1, -1, -1, -1, (byte)0xFC, 0};
        byte[] bits = {0, (byte)0x90, 0, 10, 0, 5, 0, 8, 0, 7, 0, 78, 0, 5, 0, 8, 0, 7, 0, 78,
            0, 0, 0, (byte)170, 0, 20, 0, (byte)200, 0, 0};
        // Makes the same splice as above through a stream: the picture minus its last two bytes,
        // the BitsRect header, two rows, and then those two bytes.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(pict, 0, pict.length - 2);
        out.write(bits);
        out.write(row);
        out.write(row);
        out.write(pict, pict.length - 2, 2);
        BufferedImage image = render(out.toByteArray());
        assertEquals(0, rgb(image, 390, 10));
        // A second probe further left also reads black, and the red shape still draws.
        assertEquals(0, rgb(image, 344, 30));
        assertEquals(RED, rgb(image, 100, 80));
    }

    @Test
    public void emfPlusRecordsIgnoredWhenOff() throws Exception {
        BufferedImage image = render(sample("emfplus.emf"));
        // Without the tonic.emfplus property, which EmfPlusRenderTest sets in its own JVM, both
        // probes read mid-gray 0x808080, where the EMF+ run finds green at (100, 80).
        assertEquals(0x808080, rgb(image, 100, 80));
        assertEquals(0x808080, rgb(image, 300, 80));
    }

    /** A WMF record: size in words, function, 16-bit parameters. */
    static void record(java.io.ByteArrayOutputStream out, int function, int... params) {
        // Example: record(out, 0x0103, 1) is 4 words and writes 04 00 00 00 03 01 01 00. That is
        // the 32-bit size, little-endian with a zero high word, then the function, then the low 16
        // bits of each parameter.
        int words = 3 + params.length;
        out.write(words);
        out.write(words >> 8);
        out.write(0);
        out.write(0);
        out.write(function);
        out.write(function >> 8);
        for (int p : params) {
            out.write(p);
            out.write(p >> 8);
        }
    }

    @Test
    public void wmfWithoutPlaceableHeaderDrawsItsRectangle() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Header: type 1, 9 words, version 0x300, file size, 1 object, largest record, 0.
        int[] header = {1, 9, 0x300, 0, 0, 1, 8, 0, 0};
        // Each header word is written little-endian, 18 bytes in all.
        for (int h : header) {
            out.write(h);
            out.write(h >> 8);
        }
        record(out, 0x0103, 1);                  // SetMapMode MM_TEXT
        record(out, 0x020B, 0, 0);               // SetWindowOrg y, x
        record(out, 0x020C, 100, 100);           // SetWindowExt height, width
        record(out, 0x02FC, 0, 0x00FF, 0, 0);    // CreateBrushIndirect: solid red
        record(out, 0x012D, 0);                  // SelectObject
        record(out, 0x041B, 30, 30, 10, 10);     // Rectangle bottom, right, top, left
        record(out, 0x0626, new int[300]);       // an escape, so that the file is longer than the
                                                 // 526 bytes the format checks read
        record(out, 0x0000);                     // EOF
        byte[] wmf = out.toByteArray();

        Metafile metafile = new Metafile(new ByteArrayDataSource2(wmf));
        // Format 1 and bounds of 0, 0, 100, 100 are expected although the data has no placeable
        // header; these match the window origin and extent set above.
        assertEquals(1, metafile.getHeader().getFormat());
        assertEquals(new Rectangle(0, 0, 100, 100), metafile.getHeader().getBounds());
        // Unlike in render, this image is not filled, so its undrawn pixels stay 0 (black).
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        GraphicsTarget g = GeometryUtils.createRenderer(image, false);
        new MetafileFileRenderer(new ByteArrayDataSource2(wmf), new HashMap()).renderTo(g, new Rectangle(0, 0, 100, 100));
        g.finish();
        // The point (20, 20) lies inside the 10..30 rectangle and is red. x = 35 and y = 35 lie
        // past its right and bottom edges, so those probes stay 0.
        assertEquals(RED, rgb(image, 20, 20));
        assertEquals(0, rgb(image, 35, 20));
        assertEquals(0, rgb(image, 20, 35));
    }
}
