/*
 * Caps how many bytes can be read or skipped from a wrapped stream, counting down remaining so
 * that it reports end once the given length is used up, even if the wrapped stream has more.
 */
package com.quaridor.ext_transformer.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream
{
    private long remaining;

    public LimitedInputStream(InputStream stream, long length)
    {
        super(stream);
        remaining = length;
    }

    public int available() throws IOException
    {
        return (int)Math.min(in.available(), remaining);
    }

    public boolean markSupported()
    {
        return false;
    }

    public int read() throws IOException
    {
        if (remaining == 0)
        {
            return -1;
        }
        int result = in.read();
        if (result != -1)
        {
            remaining--;
        }
        return result;
    }

    public int read(byte[] buf, int off, int len) throws IOException
    {
        // A zero-length read still returns 0 at the limit, as InputStream requires.
        if (remaining == 0 && len > 0)
        {
            return -1;
        }
        // The cast is safe because the value is no larger than len.
        int result = in.read(buf, off, (int)Math.min(len, remaining));
        if (result > 0)
        {
            remaining -= result;
        }
        return result;
    }

    public long skip(long n) throws IOException
    {
        long result = in.skip(Math.min(n, remaining));
        // Only bytes the wrapped stream really skipped are deducted.
        remaining -= result;
        return result;
    }
}
