/*
 * Counts characters passed to the wrapped writer and throws EOFException once the total would
 * exceed the limit.
 */
package com.quaridor.ext_transformer.io;

import java.io.EOFException;
import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

public class LimitedWriter extends FilterWriter
{
    private long limit;
    private long written;

    public LimitedWriter(Writer writer, long limit)
    {
        super(writer);
        this.limit = limit;
    }

    public void write(char[] cbuf, int off, int len) throws IOException
    {
        // The count rises before writing, so an over-limit call writes none of its chars: limit
        // 10, 8 written, len 3 gives 11 and throws.
        written += len;
        checkLimit();
        super.write(cbuf, off, len);
    }

    public void write(int c) throws IOException
    {
        written++;
        checkLimit();
        super.write(c);
    }

    public void write(String str, int off, int len) throws IOException
    {
        written += len;
        checkLimit();
        super.write(str, off, len);
    }

    private void checkLimit() throws IOException
    {
        if (written > limit)
        {
            // Flushes earlier output before failing.
            out.flush();
            throw new EOFException();
        }
    }
}
