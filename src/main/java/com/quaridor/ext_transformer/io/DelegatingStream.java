/*
 * Wraps a SeekableInput and forwards seek, position, length and byte-order calls to it. Subclasses
 * override only the calls they change, as CacheSession does with close to keep a shared stream
 * open.
 */
package com.quaridor.ext_transformer.io;

import java.io.IOException;

public abstract class DelegatingStream extends FilterDataInput implements SeekableInput {
    protected DelegatingStream(SeekableInput source) {
        super(source);
    }

    public void seek(long pos) throws IOException {
        ((SeekableInput)source).seek(pos);
    }

    public void seekRelative(long offset, boolean fromCurPos) throws IOException {
        ((SeekableInput)source).seekRelative(offset, fromCurPos);
    }

    public long getPosition() throws IOException {
        return ((SeekableInput)source).getPosition();
    }

    public long getLength() throws IOException {
        return ((SeekableInput)source).getLength();
    }

    public int getByteOrder() {
        return ((SeekableInput)source).getByteOrder();
    }

    public void setByteOrder(int byteOrder) {
        ((SeekableInput)source).setByteOrder(byteOrder);
    }
}
