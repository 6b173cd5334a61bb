/*
 * Exposes a slice of a byte array as a stream source: each openStream call returns a new stream
 * over size bytes from offset, reading the caller's array as it is at that time.
 */
package com.quaridor.ext_transformer.io;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayDataSource2 implements StreamSource {
    private byte[] data;

    private int offset;

    private int size;

    public ByteArrayDataSource2(byte[] data) {
        this(data, 0, data.length);
    }

    public ByteArrayDataSource2(byte[] data, int size) {
        this(data, 0, size);
    }

    public ByteArrayDataSource2(byte[] data, int offset, int size) {
        this.data = data;
        this.offset = offset;
        this.size = size;
    }

    public InputStream openStream() {
        return new ByteArrayInputStream(data, offset, size);
    }

    public long getLength() {
        return size;
    }
}
