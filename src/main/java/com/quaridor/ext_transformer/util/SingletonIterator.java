/*
 * Returns one given value, which may be null, exactly once: the first next call sets consumed,
 * after which hasNext is false and next throws NoSuchElementException.
 */
package com.quaridor.ext_transformer.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over a single value.
 */
public class SingletonIterator implements Iterator {
    private final Object value;
    private boolean consumed;

    public SingletonIterator(Object value) {
        this.value = value;
    }

    public boolean hasNext() {
        return !consumed;
    }

    public Object next() {
        if (consumed) {
            throw new NoSuchElementException();
        }
        consumed = true;
        return value;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
