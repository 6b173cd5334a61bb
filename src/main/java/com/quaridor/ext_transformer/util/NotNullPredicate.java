package com.quaridor.ext_transformer.util;

/**
 * Stateless predicate that accepts any non-null input; getInstance returns one shared instance.
 */
public class NotNullPredicate implements Predicate
{
    private static final Predicate INSTANCE = new NotNullPredicate();

    public static Predicate getInstance() {
        return INSTANCE;
    }

    public boolean test(Object obj) {
        return obj != null;
    }
}
