/*
 * A null-terminated string property whose bytes are decoded and encoded with the ISO-8859-1
 * character set.
 */
package com.quaridor.ext_transformer.ppt.properties;

class Iso88591StringProperty
        extends NullTerminatedStringProperty {
    Iso88591StringProperty(int id, String name) {
        super(id, name);
    }

    protected String getCharsetName() {
        return "ISO-8859-1";
    }
}
