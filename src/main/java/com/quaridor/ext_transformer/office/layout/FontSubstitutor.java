package com.quaridor.ext_transformer.office.layout;

import com.quaridor.ext_transformer.office.Attribute;
import com.quaridor.ext_transformer.util.Pair;
import com.quaridor.ext_transformer.util.Platform;
import com.quaridor.ext_transformer.util.StringUtils;
import com.quaridor.ext_transformer.util.WrappedException;
import com.quaridor.ext_transformer.vector.FontLoader;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A <code>FontSubstitutor</code> chooses alternates for fonts which would
 * otherwise fail to display characters in the document.  A substitution
 * attempt begins by mapping font references to commonly available
 * equivalents.  Thus we replace <b>Times</b> with
 * <b>Times New Roman</b>.
 * <p/>
 * The next step is to search through a list of families provided
 * in a resource bundle for one which can display the character.
 * The list is divided into four categories:
 * <ul>
 * <li>fixed-pitch sans serif,
 * <li>fixed-pitch serif,
 * <li>proportional sans serif and
 * <li>proportional serif.
 * </ul>
 */
public class FontSubstitutor implements FontNameResolver {

    /**
     * Maps document font family names to system-available alternates.
     */
    private static final Map aliases;

    static {
        // Consulted only by mapAlias; names not listed here pass through unchanged.
        aliases = new HashMap();
        aliases.put("Times", "Times New Roman");
        aliases.put("Helvetica", "Arial");
        aliases.put("Courier", "Courier New");
    }

    /**
     * Maps Unicode blocks to known fonts.
     */
    private static final Map blockFonts;

    static {
        // A block font is used only if it can display the character; fontMap is not consulted for
        // these.
        blockFonts = new HashMap();
        blockFonts.put(Character.UnicodeBlock.ARMENIAN, "Sylfaen");
        blockFonts.put(Character.UnicodeBlock.BENGALI, "Vrinda");
        blockFonts.put(Character.UnicodeBlock.DEVANAGARI, "Mangal");
        blockFonts.put(Character.UnicodeBlock.GEORGIAN, "Sylfaen");
        blockFonts.put(Character.UnicodeBlock.GUJARATI, "Shruti");
        blockFonts.put(Character.UnicodeBlock.GURMUKHI, "Raavi");
        blockFonts.put(Character.UnicodeBlock.KANNADA, "Tunga");
        blockFonts.put(Character.UnicodeBlock.TAMIL, "Latha");
        blockFonts.put(Character.UnicodeBlock.TELUGU, "Gautami");
    }

    /**
     * Ordered list of sans serif fonts.
     */
    private static final FontFamilyList swissFonts;

    /**
     * Ordered list of serif fonts.
     */
    private static final FontFamilyList romanFonts;

    /**
     * Ordered list of fixed-pitch sans serif fonts.
     */
    private static final FontFamilyList fixedSwissFonts;

    /**
     * Ordered list of fixed-pitch serif fonts.
     */
    private static final FontFamilyList fixedRomanFonts;

    /**
     * The family lists are read from the resource pool.
     */
    static {
        // An IOException is rethrown wrapped, so the class fails to initialise and cannot be used
        // afterwards.
        try {
            InputStream in = FontSubstitutor.class.getClassLoader().getResourceAsStream("com/quaridor/ext_transformer/office/layout/fontlist.properties");
            try {
                Properties props = new Properties();
                props.load(in);
                swissFonts = new FontFamilyList(loadFontList(props, "swiss"));
                romanFonts = new FontFamilyList(loadFontList(props, "roman"));
                fixedSwissFonts = new FontFamilyList(loadFontList(props, "fixed_swiss"));
                fixedRomanFonts = new FontFamilyList(loadFontList(props, "fixed_roman"));
            } finally {
                in.close();
            }
        } catch (IOException ex) {
            throw new WrappedException(ex);
        }
    }

    /**
     * The physical font map from which to resolve fonts.
     */
    private Map fontMap;

    /**
     * Set of characters for which no fonts are available (used
     * only for debugging).
     */
    private Set reportedChars;

    /**
     * Creates a font substitutor with the given map of physical fonts.
     *
     * @param fontMap the map of available fonts
     */
    public FontSubstitutor(Map fontMap) {
        this.fontMap = fontMap;
        // reportedChars stays null unless the debug property is set; null disables reporting.
        if (Platform.getBooleanProperty("tonic.debugFonts")) {
            reportedChars = new HashSet();
        }
    }

    // documentation inherited from interface
    public String resolveFontName(Attribute attr, char ch) {
        String family = attr.getTitle();
        String resolvedName = mapAlias(family);
        // For these two characters the alias-mapped name is returned without any display test.
        switch ((int)ch) {
            case 0xb:
            case 0x1f:
                return resolvedName;
        }

        // test (and return) resolved version
        Font font = FontLoader.getFont(resolvedName, 0, 1.0f, fontMap);
        if (font.canDisplay(ch)) {
            return resolvedName;
        }
        // The attribute's width and height are passed as the family and pitch codes.
        resolvedName = fallbackFamily(attr.getWidth(), attr.getHeight(), ch);
        if (resolvedName != null) {
            return resolvedName;
        }

        // report
        if (reportedChars != null) {
            // Keying on the character and family together reports each combination only once per
            // substitutor.
            Pair pair = new Pair(new Character(ch), family);
            if (!reportedChars.contains(pair)) {
                reportedChars.add(pair);
                Font fontAttempt = (Font)fontMap.get(family);
                // Prints "cannot display" when fontMap holds a font of exactly that family, and
                // "missing" otherwise.
                boolean canDisplayPartial = fontAttempt != null && fontAttempt.getFamily().equals(family);
                System.err.println("no font for 0x" + Integer.toHexString(ch) +
                    " (uses " + family + ": " + (canDisplayPartial ? "cannot display" : "missing") + ")");
            }
        }
        // When every search fails, the document's own family name is returned, not the alias.
        return family;
    }

    /**
     * Loads a font array.
     *
     * @param props the properties containing the fonts
     * @param type the property type
     * @return the array of fonts
     */
    private static final Font[] loadFontList(Properties props, String type) {
        List list = StringUtils.split((String)props.get(type));
        Font[] fonts = new Font[list.size()];
        for (int i = 0; i < fonts.length; i++) {
            fonts[i] = new Font((String)list.get(i), 0, 1);
        }
        return fonts;
    }

    /**
     * Maps a font alias to its known name.
     *
     * @param alias the alias
     * @return the mapped font name
     */
    protected String mapAlias(String alias) {
        String mappedAlias = (String)aliases.get(alias);
        return mappedAlias != null ? mappedAlias : alias;
    }

    /**
     * Finds a substitute family.
     *
     * @param family the default font family
     * @param pitch the font pitch
     * @param ch the character to display
     * @return the font family name, or <code>null</code> if not found
     */
    protected String fallbackFamily(int family, int pitch, char ch) {
        // The block-specific font takes precedence over the category lists.
        String alternate = (String)blockFonts.get(Character.UnicodeBlock.of(ch));
        if (alternate != null && new Font(alternate, Font.PLAIN, 1).canDisplay(ch)) {
            return alternate;
        }
        // Pitch 0 first tries the list chosen for 16 (serif). If nothing matches, it retries with
        // 32, which falls through to the sans serif list.
        boolean retry = pitch == 0;
        if (retry) {
            pitch = 16;
        }
        FontFamilyList fonts = fontListFor(family, pitch);
        String resolvedName = fonts.findFamily(ch);
        if (retry && resolvedName == null) {
            resolvedName = fontListFor(family, 32).findFamily(ch);
        }
        return resolvedName;
    }

    /**
     * Returns the list corresponding to the given family and pitch.
     *
     * @param family the family
     * @param pitch the pitch
     * @return the family list
     */
    private FontFamilyList fontListFor(int family, int pitch) {
        // Families 1 and 8 select the fixed-pitch lists. Pitches 16, 64 and 80 select serif; every
        // other pitch selects sans serif.
        boolean fixed = family == 1 || family == 8;
        switch (pitch) {
            case 16:
            case 64:
            case 80:
                return fixed ? fixedRomanFonts : romanFonts;
            default:
                return fixed ? fixedSwissFonts : swissFonts;
        }
    }

}
