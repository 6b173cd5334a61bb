/*
 * An iterator that never yields an element: hasNext is false, next throws NoSuchElementException
 * and remove is unsupported. empty() hands out one shared instance, which holds no state.
 */
package com.quaridor.ext_transformer.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over nothing; one shared instance serves every caller.
 */
public class EmptyIterator implements Iterator {
  private static final Iterator INSTANCE = new EmptyIterator();

  public static Iterator empty() {
    return INSTANCE;
  }

  public boolean hasNext() {
    return false;
  }

  public Object next() {
    throw new NoSuchElementException();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }
}
