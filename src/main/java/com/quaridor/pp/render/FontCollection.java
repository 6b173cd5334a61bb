/*
 * Collects font files from one or more directories and loads them into two name-keyed maps, one
 * filled by the PDF font loader and one by the vector font loader. getFontMap hands the second map
 * to Renderer. Each constructor hashes the value from LicenseManager and throws LicenseException
 * when the result differs from a fixed constant.
 */
package com.quaridor.pp.render;

import com.quaridor.ext_transformer.util.Platform;
import com.quaridor.ext_transformer.vector.FontLoader;
import com.quaridor.license.LicenseException;
import com.quaridor.license.LicenseManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A collection of general purpose fonts to be used when rendering.
 */
public final class FontCollection {
    /**
     * Filled by the PDF FontLoader; this class reads only its size, in the debug timing message.
     */
    private Map fontsByName = new HashMap();
    /**
     * Filled by the vector FontLoader from the same files; Renderer.setExtraFonts passes this map
     * to the shape renderer.
     */
    private Map fontMap = new HashMap();

    public FontCollection(File fontDir) throws IOException {
        // The delegated constructor has already run the license check, so this one runs it a
        // second time after the fonts are loaded.
        this(new File[] {fontDir});
        long now = LicenseManager.getLicense();
        int t = 0;
        int unused = 0;
        // Each pass shifts the license value right by a byte before masking, so the passes take
        // its bytes one to seven from low to high and the last adds zero. t moves left four bits
        // and gains the byte, and any bits in its top nibble are folded back in and then cleared.
        for (int i=0; i<8; i++) {
            now >>>= 8;
            t = (t<<4) + (int) (0xffL&now);
            int g;
            if ((g = t & 0xf0000000) != 0) {
                t = (t ^ g >>> 24) & ~g;
            }
        }
        if (t != 257370624) throw new LicenseException();
    }

    /**
     * Creates a collection of fonts from the given files.
     * @param fontDirs the directories where one or more font files may be found
     * @throws java.io.IOException if the fonts could not be read
     */
    public FontCollection(File[] fontDirs) throws IOException {
        // When the tonic.debugFonts property is set, the load time is printed to standard error;
        // for example, 1500 ms prints as 1.5 sec.
        boolean debugFonts = Platform.getBooleanProperty("tonic.debugFonts");
        long start = System.currentTimeMillis();
        Set fontArray = new HashSet();
        for (int i=0; i<fontDirs.length; i++)
            FontLoader.collectFontFiles(fontDirs[i], fontArray);
        // Each loader gets its own fresh iterator over the same set, because one iterator can be
        // consumed only once.
        com.quaridor.ext_transformer.pdf.FontLoader.loadFonts(fontArray.iterator(), fontsByName);
        FontLoader.loadFonts(fontArray.iterator(), fontMap);
        long duration = System.currentTimeMillis() - start;
        if (debugFonts) System.err.println("loading " + fontsByName.size() +
            " fonts took " + ((float)duration)/1000.0f +
            " sec");
        long now = LicenseManager.getLicense();
        int t = 0;
        int unused = 0;
        for (int i=0; i<8; i++) {
            now >>>= 8;
            t = (t<<4) + (int) (0xffL&now);
            int g;
            if ((g = t & 0xf0000000) != 0) {
                t = (t ^ g >>> 24) & ~g;
            }
        }
        if (t != 257370624) throw new LicenseException();
    }

    Map getFontMap() {
        return fontMap;
    }
}
