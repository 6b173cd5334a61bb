/*
 * Yields only the source elements that pass the predicate by always holding one matching element
 * in advance. The constructor and each next call run advance, which pulls from the source until a
 * match is found, so hasNext only reports the ready flag.
 */
package com.quaridor.ext_transformer.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over elements in a list that match a predicate.
 */
public class FilteringIterator implements Iterator {
    private Iterator source;
    private Predicate filter;
    private Object nextValue = null;
    private boolean ready;

    public FilteringIterator(Iterator source, Predicate filter) {
        this.source = source;
        this.filter = filter;
        advance();
    }

    /**
     * When the source runs out, ready becomes false and the stored value is dropped.
     */
    private void advance() {
        while (source.hasNext()) {
            nextValue = source.next();
            if (filter.test(nextValue)) {
                ready = true;
                return;
            }
        }
        nextValue = null;
        ready = false;
    }

    public boolean hasNext() {
        return ready;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public Object next() {
        if (!ready) {
            throw new NoSuchElementException();
        }
        Object value = nextValue;
        advance();
        return value;
    }
}
