package com.quaridor.ext_transformer.util;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Optimizes lookups in a collection of objects if they are stored in increasing
 * integer order of their keys.
 */
public abstract class KeyIndexer {
    public abstract int keyOf(Object o);

    /**
     * Generates a sorted array of integer keys for all objects in the
     * collection.
     */
    public int[] sortedKeys(Iterator iter) {
        // Keys are gathered in iteration order and then sorted; duplicate keys are kept.
        IntArrayList keys = new IntArrayList();
        while (iter.hasNext()) {
            keys.addInt(keyOf(iter.next()));
        }
        int[] arr = keys.toIntArray();
        Arrays.sort(arr);
        return arr;
    }

    /**
     * Returns object in a collection having the given integer key.
     * @param iter Iterator over the collection.
     * @param key Key to look for.
     * @param mayReturnEarly Return null as soon as we detect that a candidate
     *            object has a key greater than the given key. The precondition
     *            for this optimization is that all objects in the collection
     *            must be in increasing order of their keys.
     */
    public Object find(Iterator iter, int key, boolean mayReturnEarly) {
        while (iter.hasNext()) {
            Object o = iter.next();
            int k = keyOf(o);
            if (k == key) {
                return o;
            }
            // The early exit is correct only when the iterator yields keys in increasing order;
            // otherwise a later match is missed.
            if (mayReturnEarly && (k > key)) {
                break;
            }
        }
        return null;
    }
}
