/*
 * Turns packed integer color references into 0xRRGGBB values for java.awt.Color. Both resolveColor
 * and toColor enter resolveColorDepth, which branches on the reference's flag bits. A scheme
 * reference looks up its low 24 bits in the ColorMap and resolves the result again. A transformed
 * reference resolves a base color read from the ValueLookup and blends each channel. Anything else
 * is converted directly. Recursion is capped, so a cycle between map entries fails instead of
 * looping.
 */
package com.quaridor.ext_transformer.office;

import com.quaridor.ext_transformer.ole.OleUtils;
import com.quaridor.ext_transformer.util.Assert;

import java.awt.Color;

public class ColorUtils {

    private ColorUtils() {
        //no instances
    }

    public static Color toColor(int index, ValueLookup props, ColorMap theme) {
        // -1 marks an absent color and gives null; the property value must be a Number.
        int schemeRef = ((Number) props.valueAt(index)).intValue();
        return schemeRef == -1 ? null : new Color(resolveColor(schemeRef, props, theme));
    }

    /**
     * Only scheme references yield a key: 0x08000003 gives 3, and a plain RGB value gives -1.
     */
    public static int toRgbOrNull(int ref) {
        return isSchemeColor(ref) ? ref & 0xffffff : -1;
    }

    /**
     * A high byte of 0xfe or 0xff keeps the low 24 bits; otherwise the high byte becomes a scheme
     * key, so 0x03000000 gives 0x08000003.
     */
    public static int normalize(int ref) {
        int high = ref & 0xff000000;
        int low = ref & 0x00ffffff;
        if (high == 0xfe000000 || high == 0xff000000) {
            return low;
        } else {
            int depth = high >> 24;
            Assert.assertTrue(depth <= 8);
            Assert.assertEquals(0, low);
            return 0x08000000 | depth;
        }
    }

    public static int resolveColor(int ref, ValueLookup props, ColorMap theme) {
        return resolveColorDepth(ref, props, theme, 0);
    }

    private static int resolveColorDepth(int ref, ValueLookup props, ColorMap theme, int depth) {
        // Calls at depths 0 to 4 proceed, and a fifth indirection throws, which stops cycles in
        // the ColorMap.
        if (depth == 5) throw new IllegalStateException("looping color value 0x" + Integer.toHexString(ref));
        if (isSchemeColor(ref)) {
            return resolveColorDepth(theme.getValue(toRgbOrNull(ref)), props, theme, depth + 1);
        } else if (isTransformedColor(ref)) {
            // Bits 16-23 hold the blend amount, bits 8-11 the operation and bits 12-15 the
            // modifiers; the low byte picks the property that supplies the base color.
            int r = (ref & 0xff0000) >>> 16;
            int op = ref & 0x0f00;
            int opModifiers = ref & 0xf000;
            int baseRGB = resolveColorDepth(((Number) props.valueAt(getBlendFallback(ref & 0xff, props))).intValue(), props, theme, depth + 1);
            int bR = 0xff & (baseRGB >> 16);
            int bG = 0xff & (baseRGB >> 8);
            int bB = 0xff & baseRGB;
            bR = blend(op, r, bR);
            bG = blend(op, r, bG);
            bB = blend(op, r, bB);
            // Modifiers apply in a fixed order: grayscale first, then flipping each channel's top
            // bit, then inversion.
            if ((opModifiers & 0x8000) != 0) {
                int gray = luminance(bR, bG, bB);
                bR = bG = bB = gray;
            }
            if ((opModifiers & 0x4000) != 0) {
                bR = bR ^ 0x80;
                bG = bG ^ 0x80;
                bB = bB ^ 0x80;
            }
            if ((opModifiers & 0x2000) != 0) {
                //Inverse
                bR = 0xff - bR;
                bG = 0xff - bG;
                bB = 0xff - bB;
            }
            return (bR << 16) | (bG << 8) | bB;
        } else {
            return OleUtils.swapEndian(0xffffff & ref);
        }
    }

    private static boolean isSchemeColor(int value) {
        return (value & 0x08000000) != 0;
    }

    private static boolean isTransformedColor(int value) {
        return (value & 0x10000000) != 0;
    }

    private static final int luminance(int r, int g, int b) {
        // Weighted sum clamped to 0..255; pure red (255,0,0) gives 54.
        return Math.max(0, Math.min(255, (int) (0.2126 * r + 0.7152 * g + 0.0722 * b)));
    }

    /**
     * With base 128 and channel 200, darken gives (128*200)>>8 = 100 and lighten gives
     * (127*255+128*200)>>8 = 226; an unknown flag returns the channel unchanged.
     */
    private static final int blend(int flag, int base, int s) {
        switch (flag) {
            case 0x0100:
                //darken
                return (base * s) >> 8;
            case 0x0200:
                //lighten
                return (((255 - base) * 0xff) + (base * s)) >> 8;
            case 0x0300:
                //add
                return Math.min(0xff, base + s);
            case 0x0400:
                //subtract
                return Math.max(0, s - base);
            case 0x0500:
                //reverse subtract
                return Math.max(0, base - s);
            case 0x0600:
                //threshold
                return s < base ? 0 : 0xff;
            default:
                return s;
        }
    }

    //Maps the low byte of a transformed color to the property that holds its base color
    private static final int getBlendFallback(int ref, ValueLookup props) {
        switch (ref) {
            case 0xf1:
                if (Boolean.TRUE.equals(props.valueAt(508))) {
                    return 448;
                } else {
                    return 385;
                }
            case 0xf2:
                return 448;
            case 0xf3:
                return 513;
            case 0xf5:
                return 387;
            case 0xf6:
                return 450;
            default:
                return 385;
            case 0xf7:
                if (Boolean.TRUE.equals(props.valueAt(443))) {
                    return 385;
                } else {
                    return 448;
                }
        }
    }

}
