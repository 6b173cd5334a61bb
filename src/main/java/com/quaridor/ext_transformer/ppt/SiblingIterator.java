/*
 * Iterates upward from a record through each parent in turn to the top of the tree, not across
 * siblings. With includeStart false, the start record itself is skipped.
 */
package com.quaridor.ext_transformer.ppt;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class SiblingIterator implements Iterator {
    private Record current;

    public SiblingIterator(Record start, boolean includeStart) {
        this.current = start;
        if (!includeStart) {
            // Calling next here drops the start; a null start would throw NoSuchElementException.
            next();
        }
    }

    public boolean hasNext() {
        return current != null;
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Record result = current;
        current = current.getParent();
        return result;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
