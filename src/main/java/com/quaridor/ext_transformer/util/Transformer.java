package com.quaridor.ext_transformer.util;

/**
 * Single-method conversion from one object to another.
 */
public interface Transformer
{
    Object transform(Object input);
}
