/*
 * Converts raw 16.16 fixed-point ints to doubles and back, e.g. 98304 and 1.5; toRaw truncates
 * toward zero.
 */
package com.quaridor.ext_transformer.ppt.properties;

class FixedPointProperty extends FixedProperty {

    FixedPointProperty(int id, String name) {
        super(id, name);
    }

    public Object fromRaw(int value) {
        return new Double((double) value / 65536.0);
    }

    public int toRaw(Object value) {
        return (int) (65536.0 * ((Number) value).doubleValue());
    }

}
