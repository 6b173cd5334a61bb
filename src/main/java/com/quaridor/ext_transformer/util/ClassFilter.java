package com.quaridor.ext_transformer.util;

/**
 * Predicate that checks the type of object.
 */
public class ClassFilter implements Predicate {
    private Class type;

    public ClassFilter(Class type) {
        this.type = type;
    }

    public boolean test(Object obj) {
        // null never matches, even though isInstance would also reject it.
        return (obj == null) ? false : type.isInstance(obj);
    }
}
