/*
 * Reads opaque byte blocks of a given length, in one piece when small and in 8192-byte chunks
 * otherwise, and reports either a byte array's length or a plain number as the raw value.
 */
package com.quaridor.ext_transformer.ppt.properties;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BinaryProperty extends StreamProperty {

    private static final int CHUNK_SIZE = 8192;

    public BinaryProperty(int id, String name) {
        super(id, name);
    }

    /**
     * Only byte arrays are accepted, so getFlags marks just those values with the complex bit.
     */
    public boolean accepts(Object value) {
        return (value instanceof byte[]);
    }

    public Object fromRaw(int value) {
        return IntCache.box(value);
    }

    public int toRaw(Object value) {
        if (accepts(value))
            return ((byte[]) value).length;
        // Values that are not byte arrays must be Numbers; their int value is the raw value.
        return ((Number) value).intValue();
    }

    public Object read(PptDocument stream, int size) throws IOException {
        if (size < 0)
            throw new IOException("Invalid property size " + size);
        if (size <= CHUNK_SIZE) {
            byte[] data = new byte[size];
            stream.readFully(data);
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(CHUNK_SIZE);
        byte[] chunk = new byte[CHUNK_SIZE];
        int remaining = size;
        // Example: 20000 bytes are read as 8192, 8192 and then 3616; the last chunk array is
        // shrunk so readFully asks for exactly the remaining bytes.
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            if (n < chunk.length)
                chunk = new byte[n];
            stream.readFully(chunk);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

}
