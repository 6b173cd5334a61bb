/*
 * Base for properties whose values are read from the stream by size rather than built from a raw
 * int, so fromRaw is unsupported; accepting every value sets the complex bit in getFlags.
 */
package com.quaridor.ext_transformer.ppt.properties;

import com.quaridor.ext_transformer.ppt.PptDocument;

import java.io.IOException;

public abstract class StreamProperty extends Property {

    protected StreamProperty(int id, String name) {
        super(id, name);
    }

    public Object fromRaw(int value) {
        throw new UnsupportedOperationException();
    }

    public boolean accepts(Object value) {
        return true;
    }

    public abstract Object read(PptDocument stream, int size) throws IOException;

}
