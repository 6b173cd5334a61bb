/*
 * Iterates the indices of set bits in ascending order. It looks one bit ahead, so hasNext only
 * checks whether an index was found; -1 means none remain.
 */
package com.quaridor.ext_transformer.util;

import java.util.BitSet;

public class BitSetIterator implements IntIterator
{
    private final BitSet bits;
    private int nextIndex;

    public BitSetIterator(BitSet bits) {
        this.bits = bits;
        this.nextIndex = CollectionUtils.nextSetBit(bits, 0);
    }

    public boolean hasNext() {
        return nextIndex >= 0;
    }

    public int next() {
        int result = nextIndex;
        nextIndex = CollectionUtils.nextSetBit(bits, nextIndex+1);
        return result;
    }
}
