/*
 * Subclasses pass id and name straight to Property and inherit an accepts method that returns
 * false for every argument.
 */
package com.quaridor.ext_transformer.ppt.properties;

/**
 * Property that accepts no values.
 */
public abstract class FixedProperty
        extends Property {
    protected FixedProperty(int id, String name) {
        super(id, name);
    }

    public boolean accepts(Object value) {
        return false;
    }
}
