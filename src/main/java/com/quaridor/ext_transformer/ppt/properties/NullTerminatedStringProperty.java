/*
 * Reads and sizes string property values that are stored as bytes ending in a zero terminator,
 * with each subclass choosing the charset through getCharsetName. The caller gives read the byte
 * count. read pulls that many bytes from the document in bounded chunks, decodes them, checks for
 * the terminator and removes it. toRaw gives the encoded size that a value would take, counting
 * the terminator, or 0 for null, which matches read turning a size of 0 back into null.
 */
package com.quaridor.ext_transformer.ppt.properties;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.WrappedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

abstract class NullTerminatedStringProperty
        extends StreamProperty {
    NullTerminatedStringProperty(int id, String name) {
        super(id, name);
    }

    protected abstract String getCharsetName();

    public Object read(PptDocument doc, int size) throws IOException {
        // A zero size stands for an absent string and gives null without reading any bytes.
        if (size == 0)
            return null;
        if (size < 0)
            throw new IOException("Invalid string property size: " + size);
        byte[] buf = readBytes(doc, size);
        String s = new String(buf, 0, buf.length, getCharsetName());
        // The decoded text must end in a NUL character, so the 6 bytes of "Title\0" give "Title".
        // A size that passes this check always leaves at least one character to drop.
        Assert.assertEquals('\0', s.charAt(s.length() - 1));
        return s.substring(0, s.length() - 1);
    }

    // Reads in chunks so that memory grows only with the data actually present
    private static byte[] readBytes(PptDocument doc, int size) throws IOException {
        // The buffer is capped at 4096 bytes. A size of 10000 is read as 4096, then 4096, then a
        // new 1808-byte array for the tail.
        int chunkSize = Math.min(size, 4096);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int left = size;
        while (left > 0) {
            int n = Math.min(left, chunkSize);
            // The shared chunk is reused while a full chunk remains, and only the shorter tail
            // gets its own exact-length array, because readFully fills the whole array it is
            // given.
            byte[] part = (n == chunkSize) ? chunk : new byte[n];
            doc.readFully(part);
            out.write(part, 0, n);
            left -= n;
        }
        return out.toByteArray();
    }

    private byte[] encode(Object value) {
        try {
            // The terminator is appended before encoding, so "ab" in ISO-8859-1 encodes to 3
            // bytes. A non-String value fails the cast.
            return new StringBuffer().append((String) value).append('\0').toString().getBytes(getCharsetName());
        } catch (UnsupportedEncodingException ex) {
            throw new WrappedException(ex);
        }
    }

    public int toRaw(Object value) {
        return (value == null) ? 0 : encode(value).length;
    }
}
