/*
 * Immutable pen record holding a style code, a width and a color, built on CloneableRecord; its
 * toString prints the style in hexadecimal beside the width and color, so a style of 5 shows as
 * style=0x5.
 */
package com.quaridor.ext_transformer.metafile.render;

import com.quaridor.ext_transformer.metafile.CloneableRecord;

import java.awt.Color;

class GdiPen
    extends CloneableRecord {

    //~ Instance fields --------------------------------------------------------

    public final int style;
    public final int width;
    public final Color color;

    //~ Constructors -----------------------------------------------------------

    public GdiPen(int style, int width, Color color) {
        this.style = style;
        this.width = width;
        this.color = color;
    }

    //~ Methods ----------------------------------------------------------------

    public String toString() {
        return "GdiPen{" +
            "style=0x" + Integer.toHexString(style) +
            " width=" + width +
            " color=" + color +
            "}";
    }
}
