/*
 * Finds TrueType font files under a directory tree, loads them into a caller's name-to-Font map,
 * and answers font requests from that map with a fallback to system fonts. collectFontFiles
 * gathers the files, loadFonts turns each into a Font keyed by its name, and getFont consults the
 * map, otherwise builds a system font, swapping logical families for concrete ones, and caches it
 * under the requested name. The caller owns the map, and both loadFonts and getFont write to it.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.util.Platform;
import java.awt.Font;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FontLoader {
    /**
     * Maps logical Java family names to concrete families; it is read-only once built.
     */
    private static final Map fontFamilyMap = createFamilyMap();
    /**
     * Accepts directories so the walk can descend into them, and otherwise only names ending in
     * .ttf or .ttc in any letter case.
     */
    private static final FileFilter fontFileFilter = new FileFilter() {
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }
            String name = file.getName().toLowerCase();
            return name.endsWith(".ttf") || name.endsWith(".ttc");
        }
    };
    /**
     * Class objects filled in lazily by loadFonts and kept for later calls.
     */
    static Class fileClass;
    static Class fontClass;

    private FontLoader() {
    }

    private static Map createFamilyMap() {
        HashMap map = new HashMap();
        map.put("Dialog", "Arial");
        map.put("DialogInput", "Arial");
        map.put("SansSerif", "Arial");
        map.put("Monospaced", "Courier New");
        map.put("Serif", "Times New Roman");
        return Collections.unmodifiableMap(map);
    }

    /**
     * Walks the tree depth first; a path that is not a directory is added as given even if it is
     * no font file, and a directory whose listing returns null adds nothing.
     */
    public static void collectFontFiles(File fontPath, Collection files) throws IOException {
        if (fontPath.isDirectory()) {
            File[] paths = fontPath.listFiles(fontFileFilter);
            for (int i = 0; paths != null && i < paths.length; i++) {
                collectFontFiles(paths[i], files);
            }
            return;
        }
        files.add(fontPath);
    }

    /**
     * Looks up Font.createFont(int, File) reflectively; if that lookup fails the method stays null
     * and every file is read through a stream instead.
     */
    public static void loadFonts(Iterator files, Map fonts) throws IOException {
        Method createFontMethod = null;
        try {
            if (fontClass == null) {
                fontClass = Class.forName("java.awt.Font");
            }
            if (fileClass == null) {
                fileClass = Class.forName("java.io.File");
            }
            createFontMethod = fontClass.getMethod("createFont", Integer.TYPE, fileClass);
        } catch (Exception e) {
        }
        while (files.hasNext()) {
            Font font = null;
            File fontFile = (File) files.next();
            if (createFontMethod != null) {
                try {
                    // Format 0 is Font.TRUETYPE_FONT; any failure here leaves font null and falls
                    // through to the stream path.
                    font = (Font) createFontMethod.invoke(null, new Integer(0), fontFile);
                } catch (Exception e2) {
                }
            }
            // The stream is closed on every outcome; a file that cannot be parsed is skipped, but
            // one that cannot be opened throws and stops the loop.
            if (font == null) {
                InputStream in = new FileInputStream(fontFile);
                try {
                    font = Font.createFont(0, in);
                    in.close();
                } catch (Exception e3) {
                    in.close();
                } catch (Throwable th) {
                    in.close();
                    throw th;
                }
            }
            if (font != null) {
                // Keyed by Font.getName, so two files with the same face name leave only the later
                // one.
                fonts.put(font.getName(), font);
            }
        }
    }

    /**
     * A miss builds a plain one-point system font and stores it under the requested name, so the
     * map also serves as a cache for later calls.
     */
    public static Font getFont(String name, int fontStyle, float size, Map fonts) {
        Font font = null;
        if (fonts != null) {
            font = (Font) fonts.get(name);
        }
        if (font == null) {
            font = new Font(name, 0, 1);
            // When the system lacks the name, the created font reports a different family; the
            // message appears only when Platform reports tonic.debugFonts as true.
            if (!name.equals(font.getFamily()) && Platform.getBooleanProperty("tonic.debugFonts")) {
                System.err.println(new StringBuffer().append("missing font ").append(name).toString());
            }
            // Example: requesting Helvetica where it is missing gives family Dialog, which maps to
            // Arial, so Arial is cached under Helvetica.
            String replacementName = (String) fontFamilyMap.get(font.getFamily());
            if (replacementName != null) {
                font = new Font(replacementName, 0, 1);
            }
            if (fonts != null) {
                fonts.put(name, font);
            }
        }
        // Fonts made here are plain at size 1, so style 0 and size 1 return the cached object
        // itself; otherwise a new Font is derived, e.g. style 1 at 12 gives a bold 12-point font.
        return (fontStyle == 0 && size == 1.0f) ? font : font.deriveFont(fontStyle, size);
    }
}
