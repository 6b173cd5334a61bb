package com.quaridor.ext_transformer.util;

/**
 * Returns an integer.
 */
public interface IntProvider {
    /**
     * Each implementation decides what the returned number means.
     */
    int measure();
}
