package com.quaridor.ext_transformer.metafile.render;

import static com.quaridor.ext_transformer.metafile.render.MetafileRenderTest.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import org.junit.Test;

/**
 * Runs in a JVM of its own (surefire does not reuse forks), so EMF+ can be switched on before the
 * dispatcher reads the property.
 */
public class EmfPlusRenderTest {
    static {
        System.setProperty("tonic.emfplus", "true");
    }

    @Test
    public void emfPlusRecordsDrawWhenOn() throws Exception {
        BufferedImage image = render(sample("emfplus.emf"));
        assertTrue(isGreen(rgb(image, 100, 80)));
        int top = rgb(image, 300, 25), bottom = rgb(image, 300, 135);
        assertTrue(Integer.toHexString(top), (top >> 16) > 200 && (top & 0xff) < 100);
        assertTrue(Integer.toHexString(bottom), (bottom >> 16) < 100 && (bottom & 0xff) > 200);
        int triangle = rgb(image, 200, 250);
        assertTrue(Integer.toHexString(triangle), (triangle >> 16) > 200 && (triangle >> 8 & 0xff) > 150 && (triangle & 0xff) < 80);
        assertTrue(darkPixels(image, new java.awt.Rectangle(190, 160, 20, 10)) > 0);
    }
}
