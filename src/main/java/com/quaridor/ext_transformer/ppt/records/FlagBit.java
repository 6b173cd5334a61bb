package com.quaridor.ext_transformer.ppt.records;

/**
 * One flag of a shared flag word: the entry runs when the leading mask has any bit of mask, and
 * property is set to whether bit is set in the word read.
 */
class FlagBit {
    final int mask;
    final int bit;
    final int property;

    FlagBit(int mask, int property) {
        this(mask, mask, property);
    }

    FlagBit(int mask, int bit, int property) {
        this.mask = mask;
        this.bit = bit;
        this.property = property;
    }
}
