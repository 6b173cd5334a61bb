/*
 * Iterator over primitive ints; callers check hasNext before next.
 */
package com.quaridor.ext_transformer.util;

public interface IntIterator
{
    public boolean hasNext();
    public int next();
}
