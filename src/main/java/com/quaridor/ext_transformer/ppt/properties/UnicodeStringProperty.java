/*
 * Names UTF-16LE, two bytes per character in little-endian order, as this property's charset.
 */
package com.quaridor.ext_transformer.ppt.properties;

class UnicodeStringProperty extends NullTerminatedStringProperty {

    UnicodeStringProperty(int id, String name) {
        super(id, name);
    }

    protected String getCharsetName() {
        return "UTF-16LE";
    }

}
