/*
 * Holds a fixed table of default brushes, pens and fonts, built once when the class loads and
 * handed out by index through get.
 */
package com.quaridor.ext_transformer.metafile.render;

import com.quaridor.ext_transformer.metafile.MetafileRenderer;

import java.awt.Color;

class StockObjects {
    /**
     * Slots 9, 15, 18 and 19 hold null, and get returns null for them.
     */
    private static final Object[] objects = new Object[20];

    static {
        // brushes
        objects[0] = new GdiBrush(0, Color.white, 0);
        objects[1] = new GdiBrush(0, Color.lightGray, 0);
        objects[2] = new GdiBrush(0, Color.gray, 0);
        objects[3] = new GdiBrush(0, Color.darkGray, 0);
        objects[4] = new GdiBrush(0, Color.black, 0);
        objects[5] = new GdiBrush(1, Color.black, 0);

        // pens
        objects[6] = new GdiPen(0, 0, Color.white);
        objects[7] = new GdiPen(0, 0, Color.black);
        objects[8] = new GdiPen(5, 0, Color.black);

        // fonts
        objects[10] = createStockFont(12, 49, "Monospaced");
        objects[11] = createStockFont(12, 49, "Monospaced");

        objects[12] = createStockFont(12, 34, "MS Sans Serif");
        objects[13] = createStockFont(16, 34, "Tahoma");
        objects[14] = createStockFont(16, 34, "SansSerif");
        objects[15] = null;

        objects[16] = createStockFont(16, 49, "Monospaced");
        // Negative height; the renderer's fontHeight uses its absolute value, giving 11.
        objects[17] = createStockFont(-11, 34, "MS Sans Serif");
    }

    private StockObjects() {
    }

    private static MetafileRenderer.LogFont createStockFont(int height, int pitchAndFamily, String faceName) {
        MetafileRenderer.LogFont font = new MetafileRenderer.LogFont();
        font.height = height;
        font.pitchAndFamily = pitchAndFamily;
        font.faceName = faceName;
        return font;
    }

    public static Object get(int key) {
        // Returns the same shared object each time, so changing it affects every caller; keys
        // outside 0 to 19 throw ArrayIndexOutOfBoundsException.
        return objects[key];
    }
}
