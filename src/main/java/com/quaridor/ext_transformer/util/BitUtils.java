/*
 * hasAllBits needs every mask bit set; setBits(0b110, 0b010, false) gives 0b100.
 */
package com.quaridor.ext_transformer.util;

public class BitUtils
{
    public static boolean hasAllBits(int flags, int bits) {
        return (flags & bits) == bits;
    }

    public static int setBits(int flags, int bits, boolean on) {
        if (on)
            return flags | bits;
        return flags & (~bits);
    }
}
