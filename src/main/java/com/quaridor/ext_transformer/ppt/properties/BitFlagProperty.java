/*
 * Packs boolean flags into 32-bit words, where a flag's id is its bit number and its mask counts
 * back from the last bit number of its 32-bit word. The low 16 bits hold the on/off values and the
 * high 16 bits a matching used mask; encodeFlag and setFlagBits build such words, getFlag reads
 * the value half and isFlagSet the used half.
 */
package com.quaridor.ext_transformer.ppt.properties;

import com.quaridor.ext_transformer.util.IntCache;

public class BitFlagProperty extends IntProperty {

    public BitFlagProperty(int id, String name) {
        super(id, name);
    }

    public static Integer encodeFlag(int bitNum, boolean onValue) {
        // Example: bit 125 ends its word at 127, so the mask is 1 << 2 = 4 and encodeFlag(125,
        // true) gives (4 << 16) | 4 = 262148.
        return IntCache.box((bitMask(bitNum) << 16)
                | ((onValue) ? bitMask(bitNum) : 0));
    }

    private static int bitMask(int bitNum) {
        int bitWordEnd = bitWordEnd(bitNum);
        return 1 << (bitWordEnd - bitNum);
    }

    public static int bitWordEnd(int bitNum) {
        int remain = bitNum % 32;
        // Rounds up to the last bit number of the 32-bit word, e.g. 119 gives 119 + 31 - 23 = 127.
        return bitNum + 31 - remain;
    }

    public static int setFlagBits(int bitNum, int value, boolean used, boolean onValue) {
        int bitMask = bitMask(bitNum);
        int result = ((used) ?
                (value | (bitMask << 16)) :
                (value & (~(bitMask << 16))));
        return ((onValue) ?
                (result | bitMask) :
                (result & (~bitMask)));
    }

    public static Boolean getFlag(int bitNum, Object value) {
        return getFlag(bitNum, ((Number) value).intValue());
    }

    public static Boolean getFlag(int bitNum, int value) {
        return ((bitMask(bitNum) & value) != 0) ? Boolean.TRUE : Boolean.FALSE;
    }

    public static boolean isFlagSet(int bitNum, Object value) {
        return (value != null && isFlagSet(bitNum, ((Number) value).intValue()));
    }

    public static boolean isFlagSet(int bitNum, int value) {
        value >>>= 16;
        return (bitMask(bitNum) & value) != 0;
    }

    /**
     * A value is valid for this flag only when its used bit is set in the high half.
     */
    public boolean isValid(Object value) {
        return isFlagSet(getId(), value);
    }

}
