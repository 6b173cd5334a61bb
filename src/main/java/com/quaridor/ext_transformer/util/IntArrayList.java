/*
 * Stores ints in a growable array and exposes them both as a List of Integers and through
 * int-typed methods. The Object methods convert through IntCache.box or Number.intValue and
 * delegate to getInt, setInt and insertInt, which hold the bounds checks; size counts the used
 * prefix of data.
 */
package com.quaridor.ext_transformer.util;

import java.util.AbstractList;

/**
 * A list backed by an array of integer primitives.
 */
public class IntArrayList extends AbstractList {
    private int[] data;
    private int size;

    public IntArrayList() {
        this(8);
    }

    public IntArrayList(int initialCapacity) {
        data = new int[initialCapacity];
    }

    public void clear() {
        removeRange(0, size);
    }

    /**
     * Shifts the tail at toIndex down onto fromIndex; with size 5, removing [1,3) copies elements
     * 3..4 to positions 1..2 and leaves size 3. Capacity never shrinks.
     */
    protected void removeRange(int fromIndex, int toIndex) {
        System.arraycopy(data, toIndex, data, fromIndex, size - toIndex);
        size -= (toIndex - fromIndex);
    }

    public Object get(int index) {
        return IntCache.box(getInt(index));
    }

    public int getInt(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return data[index];
    }

    public int size() {
        return size;
    }

    public Object set(int index, Object element) {
        // Any Number is accepted and truncated by intValue; a non-Number element throws
        // ClassCastException.
        return IntCache.box(setInt(index, ((Number) element).intValue()));
    }

    public int setInt(int index, int element) {
        if (index >= size) {
            throw new IndexOutOfBoundsException();
        }
        int old = data[index];
        data[index] = element;
        return old;
    }

    public void addInt(int i) {
        insertInt(size, i);
    }

    public void add(int index, Object element) {
        insertInt(index, ((Number) element).intValue());
    }

    public void insertInt(int index, int element) {
        if (index > size) {
            throw new IndexOutOfBoundsException();
        }
        if (size == data.length) {
            // Doubles capacity when full; an initial capacity of 0 grows to 1.
            int[] newData = new int[Math.max(data.length * 2, 1)];
            System.arraycopy(data, 0, newData, 0, size);
            data = newData;
        }
        // Moves elements from index onward up one slot before writing, so inserting at size copies
        // nothing.
        System.arraycopy(data, index, data, index + 1, size - index);
        ++size;
        data[index] = element;
    }

    public Object remove(int index) {
        // get checks the index before any shifting, so an index at or past size throws with the
        // list unchanged.
        Object result = get(index);
        System.arraycopy(data, index + 1, data, index, size - index - 1);
        size--;
        return result;
    }

    public int[] toIntArray() {
        int[] result = new int[size];
        System.arraycopy(data, 0, result, 0, size);
        return result;
    }
}
