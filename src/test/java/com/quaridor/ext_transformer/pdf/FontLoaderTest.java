/*
 * Loads the system DejaVu Sans file through the PDF FontLoader and checks that it lands in the map
 * as a FontFace under its family name; the test needs that file at the fixed path.
 */
package com.quaridor.ext_transformer.pdf;

import static org.junit.Assert.*;

import com.quaridor.ext_transformer.pdf.font.FontFace;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class FontLoaderTest {
    static final File DEJAVU = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    @Test
    public void parsesTrueTypeFont() throws Exception {
        Map fonts = new HashMap();
        FontLoader.loadFonts(Collections.singletonList(DEJAVU).iterator(), fonts);
        assertTrue(fonts.keySet().toString(), fonts.get("DejaVu Sans") instanceof FontFace);
    }
}
