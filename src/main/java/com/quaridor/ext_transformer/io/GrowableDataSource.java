/*
 * Byte sink that can be read back: openStream covers the bytes written so far, and getBuffer
 * exposes the internal array, of which only the first getLength bytes hold data.
 */
package com.quaridor.ext_transformer.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class GrowableDataSource extends ByteArrayOutputStream implements StreamSource {
    public GrowableDataSource() {
        super();
    }

    public GrowableDataSource(int initialSize) {
        super(initialSize);
    }

    public InputStream openStream() {
        return new ByteArrayInputStream(buf, 0, count);
    }

    public long getLength() {
        return count;
    }

    public byte[] getBuffer() {
        return buf;
    }
}
