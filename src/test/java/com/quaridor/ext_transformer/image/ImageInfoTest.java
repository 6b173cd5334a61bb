/*
 * Checks image type and size detection, and DIB decoding, against ImageIO and against DIBs built
 * in the test. Samples are read from src/test/resources relative to the working directory, and
 * each call to sample reads the bytes afresh into a new data source.
 */
package com.quaridor.ext_transformer.image;

import static org.junit.Assert.*;

import com.quaridor.ext_transformer.io.ByteArrayDataSource2;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

public class ImageInfoTest {
    static ByteArrayDataSource2 sample(String name) throws Exception {
        return new ByteArrayDataSource2(Files.readAllBytes(Paths.get("src/test/resources", name)));
    }

    @Test
    public void readsTypeAndSize() throws Exception {
        String[] names = {"pic.png", "pic.jpg", "pic.bmp"};
        // The expected types pair with names by index.
        int[] types = {2, 0, 3};
        for (int i = 0; i < names.length; i++) {
            ImageInfo info = ImageInfo.read(sample(names[i]));
            assertEquals(names[i], types[i], info.getImageType());
            BufferedImage decoded = javax.imageio.ImageIO.read(sample(names[i]).openStream());
            // The size is compared with what ImageIO decodes from a second, fresh source.
            assertEquals(names[i], new Dimension(decoded.getWidth(), decoded.getHeight()), info.getSize());
        }
    }

    @Test
    public void rawDibIsRecognisedAfterRetry() throws Exception {
        byte[] bmp = Files.readAllBytes(Paths.get("src/test/resources/pic.bmp"));
        // Dropping the first 14 bytes strips the BMP file header, leaving a bare DIB, which must
        // still get the same type as the BMP.
        byte[] dib = java.util.Arrays.copyOfRange(bmp, 14, bmp.length);
        assertEquals(3, ImageInfo.read(new ByteArrayDataSource2(dib)).getImageType());
    }

    @Test
    public void decodesDibPixels() throws Exception {
        byte[] bmp = Files.readAllBytes(Paths.get("src/test/resources/pic.bmp"));
        BufferedImage expected = javax.imageio.ImageIO.read(new ByteArrayInputStream(bmp));
        // The stream starts at offset 14, so the decoder sees the DIB without its file header;
        // ByteArrayInputStream caps the length at the end of the array.
        BufferedImage image = new ImageDecoder(new ByteArrayInputStream(bmp, 14, bmp.length), false).decode();
        // Compares every 7th pixel along each axis, not every pixel.
        for (int y = 0; y < expected.getHeight(); y += 7) {
            for (int x = 0; x < expected.getWidth(); x += 7) {
                assertEquals(x + "," + y, expected.getRGB(x, y), image.getRGB(x, y));
            }
        }
    }

    @Test
    public void decodesOneBitDibWithPalette() throws Exception {
        // 2x2, 1 bpp, palette black/white; bottom row 10, top row 01.
        byte[] dib = {40, 0, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, (byte)255, (byte)255, (byte)255, 0,
            (byte)0x80, 0, 0, 0, 0x40, 0, 0, 0};
        BufferedImage image = new ImageDecoder(new ByteArrayInputStream(dib), false).decode();
        // DIB rows run bottom-up, so the bottom row lands at y = 1 and the top row at y = 0.
        assertEquals(0xFF000000, image.getRGB(0, 0));
        assertEquals(0xFFFFFFFF, image.getRGB(1, 0));
        assertEquals(0xFFFFFFFF, image.getRGB(0, 1));
        assertEquals(0xFF000000, image.getRGB(1, 1));
    }

    @Test
    public void bitfieldMasksAfterAPlainHeaderAreFollowedByThePixels() throws Exception {
        // 1x1, 32 bpp, compression 3 (bit fields) with a 40-byte header: the masks follow the
        // header and the pixel follows the masks.
        java.nio.ByteBuffer dib = java.nio.ByteBuffer.allocate(56).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // These puts fill 20 of the 40 header bytes. The five zero ints complete the header, and
        // then 12 bytes of masks and 4 of pixel make up the 56 allocated.
        dib.putInt(40).putInt(1).putInt(1).putShort((short) 1).putShort((short) 32).putInt(3);
        dib.putInt(0).putInt(0).putInt(0).putInt(0).putInt(0);
        dib.putInt(0xFF0000).putInt(0xFF00).putInt(0xFF).putInt(0x123456);
        BufferedImage image = new ImageDecoder(new ByteArrayInputStream(dib.array()), false).decode();
        // With masks of 0xFF0000, 0xFF00 and 0xFF, pixel 0x123456 reads back unchanged with an
        // opaque alpha.
        assertEquals(0xFF123456, image.getRGB(0, 0));
    }
}
