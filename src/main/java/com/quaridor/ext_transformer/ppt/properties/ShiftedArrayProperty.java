/*
 * Reinterprets each stored element as 2 to the power shift smaller values on read, and undoes the
 * shift when sizing. Example with shift 1: count 5 of 8-byte elements reads as an int[10], and
 * toRaw gives 6 + (10 >> 1) * (4 << 1) = 46.
 */
package com.quaridor.ext_transformer.ppt.properties;

import com.quaridor.ext_transformer.ppt.PptDocument;

import java.io.IOException;
import java.lang.reflect.Array;

class ShiftedArrayProperty extends ArrayProperty {

    private int shift;

    public ShiftedArrayProperty(int id, String name, int shift) {
        super(id, name);
        this.shift = shift;
    }

    protected Object readArray(PptDocument stream, int count, int elementSize)
            throws IOException {
        return super.readArray(stream, count << shift, elementSize >> shift);
    }

    protected int lengthOf(Object value) {
        return Array.getLength(value) >> shift;
    }

    protected int elementSize(Object value) {
        return super.elementSize(value) << shift;
    }

}
