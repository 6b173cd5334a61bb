/*
 * Keeps keys in ascending order in one array, with each value at the same position in a parallel
 * array, so lookups are binary searches over the first size entries. put and remove shift both
 * arrays together, and every change updates hash, the XOR of all keys and values, so hashCode
 * costs nothing and equals can reject most mismatches before comparing arrays.
 */
package com.quaridor.ext_transformer.util;

import java.util.Arrays;

/**
 * Sorted map with integer keys and values optimized for small sizes.
 */
public class IntMap implements Cloneable {
    private int[] keys;
    private int[] values;
    private int size;
    private int hash;

    public IntMap(int initialCapacity) {
        this.keys = new int[initialCapacity];
        this.values = new int[initialCapacity];
    }

    public int hashCode() {
        return hash;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!o.getClass().equals(getClass())) {
            return false;
        }
        IntMap other = (IntMap) o;
        // Only the used prefix is compared, so maps with the same entries are equal even when
        // their capacities differ.
        return (hash == other.hash) && (size == other.size)
                && Arrays.equals(keys, 0, size, other.keys, 0, size)
                && Arrays.equals(values, 0, size, other.values, 0, size);
    }

    public Object clone() {
        try {
            IntMap copy = (IntMap) super.clone();
            // Copying both arrays lets the clone and the original change independently; size and
            // hash come across through super.clone.
            copy.keys = (int[]) keys.clone();
            copy.values = (int[]) values.clone();
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new WrappedException(ex);
        }
    }

    public boolean containsKey(int key) {
        return indexOf(key) >= 0;
    }

    public int get(int key) {
        int index = indexOf(key);
        if (index >= 0) {
            return values[index];
        } else {
            throw new IllegalArgumentException("key " + key
                    + " is not in map");
        }
    }

    public int size() {
        return size;
    }

    /**
     * Returns the backing array itself, so it may be longer than size and stays shared with the
     * map until a resize replaces it.
     */
    public int[] values() {
        return values;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buf.append(", ");
            }
            buf.append(keys[i]).append(" => ").append(values[i]);
        }
        buf.append("}");
        return buf.toString();
    }

    public void put(int key, int value) {
        int index = indexOf(key);
        // A non-negative index is the slot of an existing key; a negative one encodes the
        // insertion point as -(index + 1), so -3 means the key belongs at position 2.
        if (index >= 0) {
            // replace
            hash ^= values[index];
            // XOR-ing out the old value and in the new one keeps hash consistent: after put(3, 5)
            // hash is 3^5 = 6, and put(3, 7) then gives 6^5^7 = 4, which equals 3^7.
            hash ^= value;
            values[index] = value;
        } else {
            // insert
            int insertPoint = -(index + 1);
            // resize if necessary
            if (size == keys.length) {
                // The requested length is max(1, size * 2), so a map created with capacity 0 can
                // still grow.
                keys = (int[]) ArrayUtils.copyOfLength(keys, Math.max(1, size * 2));
                values = (int[]) ArrayUtils.copyOfLength(values, Math.max(1, size * 2));
            }
            // shift elements after insertion point
            if (insertPoint < size) {
                System.arraycopy(keys, insertPoint, keys, insertPoint + 1, size
                        - insertPoint);
                System.arraycopy(values, insertPoint, values, insertPoint + 1,
                        size - insertPoint);
            }
            // set new element
            keys[insertPoint] = key;
            values[insertPoint] = value;
            hash ^= key;
            hash ^= value;
            size++;
        }
    }

    public void remove(int key) {
        int index = indexOf(key);
        if (index >= 0) {
            hash ^= key;
            hash ^= values[index];
            if (index < size - 1) {
                System.arraycopy(keys, index + 1, keys, index, size
                        - (index + 1));
                System.arraycopy(values, index + 1, values, index, size
                        - (index + 1));
            }
            size--;
        }
    }

    private int indexOf(int key) {
        return ArrayUtils.binarySearch(keys, key, 0, size);
    }
}
