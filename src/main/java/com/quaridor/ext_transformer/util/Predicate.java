package com.quaridor.ext_transformer.util;

public interface Predicate
{
    boolean test(Object input);
}
