/*
 * Applies the transformer to each element only when next pulls it from the source; hasNext and
 * remove pass straight through, so remove deletes the element from the source.
 */
package com.quaridor.ext_transformer.util;

import java.util.Iterator;

/**
 * Transforms the values returned by an iterator.
 */
public class TransformingIterator implements Iterator {
    private Iterator source;
    private Transformer transformer;

    public TransformingIterator(Iterator source, Transformer transformer) {
        this.source = source;
        this.transformer = transformer;
    }

    public boolean hasNext() {
        return source.hasNext();
    }

    public void remove() {
        source.remove();
    }

    public Object next() {
        return transformer.transform(source.next());
    }
}
