package com.quaridor.ext_transformer.util;

/**
 * Holds a mutable integer.
 */
public class IntHolder {
    /**
     * Public and mutable; callers read and write this field directly without synchronization.
     */
    public int value;
}
