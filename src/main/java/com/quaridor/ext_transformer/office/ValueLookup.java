package com.quaridor.ext_transformer.office;

/**
 * Allows lookup of single Object value using integer index.
 *
 */
public interface ValueLookup {
    /**
     * The valid index range and the result for a missing index are up to the implementation.
     */
    public Object valueAt(int index);
}
