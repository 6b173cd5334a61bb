package com.quaridor.ext_transformer.ppt.properties;

class PointArrayProperty extends ShiftedArrayProperty {

    public PointArrayProperty(int id, String name) {
        super(id, name, 1);
    }

    // a stored element size of 0xFFF0 stands for four-byte elements
    protected int normalizeCount(int count) {
        return ((count == 0xFFFFFFF0) ? 4 : count);
    }

}
