/*
 * Shift 2 splits each stored element into four values of a quarter of its size.
 */
package com.quaridor.ext_transformer.ppt.properties;

/**
 * Used for calculationData.
 */
class IntPairArrayProperty extends ShiftedArrayProperty {

    public IntPairArrayProperty(int id, String name) {
        super(id, name, 2);
    }

}
