package com.quaridor.ext_transformer.office.layout;

import java.awt.Font;

/**
 * A <code>FontFamilyList</code> implements a search for
 * a font suitable to represent a given character.
 */
class FontFamilyList {

    /**
     * The ordered list of fonts to search.
     */
    private Font[] fonts;

    /**
     * Creates a font family list.
     *
     * @param fonts the list of fonts
     */
    public FontFamilyList(Font[] fonts) {
        this.fonts = fonts;
    }

    /**
     * Returns the first suitable family.
     *
     * @param ch the character to display
     * @return a suitable family
     */
    public String findFamily(char ch) {
        // A font whose family reports "Dialog" is dropped from the array for good. The lists in
        // FontSubstitutor are static, so the removal affects every later search.
        for (int i = 0; i < fonts.length; i++) {
            Font font = fonts[i];
            if (font != null) {
                String family = font.getFamily();
                if (font.getFamily().equals("Dialog")) {
                    fonts[i] = null;
                } else if (font.canDisplay(ch)) {
                    return family;
                }
            }
        }
        return null;
    }

}
