package com.quaridor.ext_transformer.util;

import java.lang.reflect.Array;
import java.util.AbstractList;

/**
 * Wraps an array or a sub-array in a list.
 */
public class ArrayWrapperList extends AbstractList {
    private Object array;
    private int offset;
    private int length;

    /**
     * Create a list backed by an array.
     * @param array The array storage.
     */
    public ArrayWrapperList(Object array) {
        // Covers the whole array. array must be a real array or getLength throws.
        this(array, 0, Array.getLength(array));
    }

    /**
     * Create a list backed by an array.
     * @param array The array storage.
     * @param offset The offset that defines the starting index of the region
     *            maintained in the list.
     * @param length The number of elements in the region.
     */
    public ArrayWrapperList(Object array, int offset, int length) {
        this.array = array;
        this.offset = offset;
        this.length = length;
    }

    public Object get(int index) {
        // index is not checked against length, so callers must keep it below size() to stay inside
        // the region.
        return Array.get(array, offset + index);
    }

    public int size() {
        return length;
    }

    /**
     * The old value is read before the write so it can be returned. Array.set rejects elements of
     * the wrong type.
     */
    public Object set(int index, Object element) {
        Object old = get(index);
        Array.set(array, offset + index, element);
        return old;
    }
}
