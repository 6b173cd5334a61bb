/*
 * Walks a ListIterator backwards by mapping hasNext and next onto hasPrevious and previous, so the
 * caller must pass an iterator positioned at the end, such as list.listIterator(list.size()); one
 * positioned at the start yields nothing.
 */
package com.quaridor.ext_transformer.util;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Iterates over a list in reverse order.
 */
public class ReverseIterator implements Iterator {
    private ListIterator source;

    public ReverseIterator(ListIterator source) {
        this.source = source;
    }

    public boolean hasNext() {
        return source.hasPrevious();
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return source.previous();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
