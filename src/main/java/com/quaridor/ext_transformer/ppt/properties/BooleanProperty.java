/*
 * Integer-valued property whose isExtended answer adds 0x4000 to its flags.
 */
package com.quaridor.ext_transformer.ppt.properties;

public class BooleanProperty extends IntProperty {

    public BooleanProperty(int id, String name) {
        super(id, name);
    }

    public boolean isExtended() {
        return true;
    }

}
