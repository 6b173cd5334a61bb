/*
 * Holds a brush either as a pattern image or as a style, colour and hatch index, and
 * getPatternImage turns it into the tile image used for non-solid fills. Hatch tiles take their
 * background from the given RenderState, becoming transparent when its rop2 is 1.
 */
package com.quaridor.ext_transformer.metafile.render;

import com.quaridor.ext_transformer.image.ImageUtils;
import com.quaridor.ext_transformer.metafile.CloneableRecord;

import java.awt.Color;
import java.awt.image.BufferedImage;

class GdiBrush extends CloneableRecord {
    private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    public String toString() {
        return "GdiBrush{style=0x" + Integer.toHexString(style) + " hatch=" + hatch + " color=" + color + "}";
    }

    /**
     * All-bits-set tile used as the fallback; getPatternImage always passes a copy of it to
     * toTwoColor.
     */
    private static final BufferedImage BLANK_PATTERN = ImageUtils.fromBits(0xffffffffffffffffL);

    /**
     * Indexed by hatch values 0 to 5.
     */
    private static final BufferedImage[] HATCH_PATTERNS = {
        /*HS_HORIZONTAL*/ ImageUtils.fromBits(0xff00000000000000L),
        /*HS_VERTICAL*/ ImageUtils.fromBits(0x80808080_80808080L),
        /*HS_FORWARD*/ ImageUtils.fromBits(0x80010204_08102040L),  // diagonal, right-upwards
        /*HS_BACK*/ ImageUtils.fromBits(0x80402010_08040201L),  // diagonal, left-upwards
        /*HS_CROSS*/ ImageUtils.fromBits(0xff808080_80808080L),
        /*HS_DIAGCROSS*/ ImageUtils.fromBits(0x80412214_08142241L),
    };

    public final int style, hatch;  // hatch: one of the 6 styles
    public final Color color;
    public final BufferedImage image;

    /**
     * Pattern brush: style 5 with the converted image; colour and hatch are not used.
     */
    public GdiBrush(final BufferedImage patternImage) {
        image = ImageUtils.convertType(patternImage, (Boolean) null);
        style = 5;
        color = null;
        hatch = 0;
    }

    public GdiBrush(final int style, final Color color, final int hatch) {
        this.style = style;
        this.color = color;
        this.hatch = hatch;
        this.image = null;
    }

    public BufferedImage getPatternImage(final RenderState state) {
        if (image != null) {
            return image;
        }
        // A hatch brush (style 2) with an in-range index recolours its hatch with the brush colour
        // and the state's background.
        if (style == 2 && hatch >= 0 && hatch < HATCH_PATTERNS.length) {
            final Color bk = (state.rop2 == 1) ? TRANSPARENT : state.bkColor;
            return ImageUtils.toTwoColor(HATCH_PATTERNS[hatch], color, bk);
        }
        // Any other style, or an out-of-range hatch, yields the blank tile recoloured with the
        // brush colour and green.
        return ImageUtils.toTwoColor(ImageUtils.copyImage(BLANK_PATTERN), color, Color.green);
    }
}
