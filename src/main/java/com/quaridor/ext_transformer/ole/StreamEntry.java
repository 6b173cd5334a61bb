package com.quaridor.ext_transformer.ole;

import com.quaridor.ext_transformer.io.DataSource;
import com.quaridor.ext_transformer.io.SeekableInput;

import java.io.IOException;

public class StreamEntry extends Entry implements DataSource {
    private DataSource source;
    private long size;
    private boolean sizeKnown;
    
    /**
        Opens a stream that reads the contents of this document stream, or
        returns <code>null</code> if no source is set.
    */
    public SeekableInput open() throws IOException {
        if (source == null) {
            return null;
        }
        SeekableInput input = source.open();
        if (!sizeKnown) {
            size = input.getLength();
            sizeKnown = true;
        }
        return input;
    }

    public void setSource(DataSource source) throws IOException {
        this.source = source;
        sizeKnown = false;
    }

    public void accept(EntryVisitor visitor) throws IOException {
        visitor.visit(this);
    }
}
