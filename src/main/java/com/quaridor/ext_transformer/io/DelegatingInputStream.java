/*
 * Passes every read, skip, mark and close call straight to a wrapped input stream, while the
 * superclass keeps the byte order value given at construction. Mark and reset support is exactly
 * that of the wrapped stream.
 */
package com.quaridor.ext_transformer.io;

import java.io.IOException;
import java.io.InputStream;

public class DelegatingInputStream extends ByteOrderedInputStream
{
    /**
     * Protected, so subclasses can reach or swap the wrapped stream.
     */
    protected InputStream stream;

    public DelegatingInputStream(InputStream stream, int byteOrder)
    {
        super(byteOrder);
        this.stream = stream;
    }

    public int read() throws IOException
    {
        return stream.read();
    }

    public int read(byte[] bytes, int off, int len) throws IOException
    {
        return stream.read(bytes, off, len);
    }

    public long skip(long n) throws IOException
    {
        return stream.skip(n);
    }

    public int available() throws IOException
    {
        return stream.available();
    }

    public void close() throws IOException
    {
        stream.close();
    }

    public void mark(int readlimit)
    {
        stream.mark(readlimit);
    }

    public void reset() throws IOException
    {
        stream.reset();
    }

    public boolean markSupported()
    {
        return stream.markSupported();
    }
}
