/*
 * Holds plain int values, boxed through IntCache on read and taken from any Number on write.
 */
package com.quaridor.ext_transformer.ppt.properties;

import com.quaridor.ext_transformer.util.IntCache;

public class IntProperty extends FixedProperty {

    public IntProperty(int id, String name) {
        super(id, name);
    }

    public Object fromRaw(int value) {
        return IntCache.box(value);
    }

    public int toRaw(Object value) {
        return ((Number) value).intValue();
    }

}
