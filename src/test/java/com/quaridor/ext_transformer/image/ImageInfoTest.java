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
        int[] types = {2, 0, 3};
        for (int i = 0; i < names.length; i++) {
            ImageInfo info = ImageInfo.read(sample(names[i]));
            assertEquals(names[i], types[i], info.getImageType());
            BufferedImage decoded = javax.imageio.ImageIO.read(sample(names[i]).openStream());
            assertEquals(names[i], new Dimension(decoded.getWidth(), decoded.getHeight()), info.getSize());
        }
    }

    @Test
    public void rawDibIsRecognisedAfterRetry() throws Exception {
        byte[] bmp = Files.readAllBytes(Paths.get("src/test/resources/pic.bmp"));
        byte[] dib = java.util.Arrays.copyOfRange(bmp, 14, bmp.length);
        assertEquals(3, ImageInfo.read(new ByteArrayDataSource2(dib)).getImageType());
    }

    @Test
    public void decodesDibPixels() throws Exception {
        byte[] bmp = Files.readAllBytes(Paths.get("src/test/resources/pic.bmp"));
        BufferedImage expected = javax.imageio.ImageIO.read(new ByteArrayInputStream(bmp));
        BufferedImage image = new ImageDecoder(new ByteArrayInputStream(bmp, 14, bmp.length), false).decode();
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
        assertEquals(0xFF000000, image.getRGB(0, 0));
        assertEquals(0xFFFFFFFF, image.getRGB(1, 0));
        assertEquals(0xFFFFFFFF, image.getRGB(0, 1));
        assertEquals(0xFF000000, image.getRGB(1, 1));
    }
}
