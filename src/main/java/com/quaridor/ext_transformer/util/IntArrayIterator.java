/*
 * Walks an int array from offset in jumps of step while the position stays below offset+length.
 * With length 5 and step 2 it yields offsets +0, +2 and +4. next does not check hasNext.
 */
package com.quaridor.ext_transformer.util;

public class IntArrayIterator implements IntSequence
{
    private final int[] values;
    private final int offset;
    private final int end;
    private final int step;
    private int position;

    public IntArrayIterator(int[] values) {
        this(values, 0, values.length);
    }

    public IntArrayIterator(int[] values, int offset, int length) {
        this(values, offset, length, 1);
    }

    public IntArrayIterator(int[] values, int offset, int length, int step) {
        this.values = values;
        this.offset = offset;
        this.end = offset + length;
        this.step = step;
        this.position = offset;
    }

    public boolean hasNext() {
        return position < end;
    }

    public int next() {
        int result = values[position];
        position += step;
        return result;
    }
}
