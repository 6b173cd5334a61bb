/*
 * Integer-valued colour property inheriting all conversions from IntProperty.
 */
package com.quaridor.ext_transformer.ppt.properties;

public class ColorProperty extends IntProperty {

    ColorProperty(int id, String name) {
        super(id, name);
    }

}
