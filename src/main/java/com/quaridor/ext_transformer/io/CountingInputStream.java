package com.quaridor.ext_transformer.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tracks how many bytes have passed through read and skip.
 */
public class CountingInputStream extends FilterInputStream
{
    private long count;

    /**
     * Constructs a CountingInputStream on top of another input stream.
     *
     * @param in the input stream to pipe data from
     */
    public CountingInputStream(InputStream in)
    {
        super(in);
    }

    public long getCount()
    {
        return count;
    }

    /**
     * Delegate method.
     *
     * @return the result of the stream's <code>read</code> method
     * @throws IOException if an I/O error occurs
     */
    public int read() throws IOException
    {
        int result = in.read();
        // -1 marks end of stream and is not a byte.
        if (result != -1)
            count++;
        return result;
    }

    /**
     * Delegate method.
     *
     * @return the result of the stream's <code>read</code> method
     * @throws IOException if an I/O error occurs
     */
    public int read(byte[] b, int off, int len) throws IOException
    {
        int result = in.read(b, off, len);
        // An end-of-stream -1 or a zero-length read leaves the count unchanged.
        if (result > 0)
            count += result;
        return result;
    }

    /**
     * Delegate method.
     *
     * @return the result of the stream's <code>skip</code> method
     * @throws IOException if an I/O error occurs
     */
    public long skip(long n) throws IOException
    {
        long result = in.skip(n);
        // Skipped bytes count as consumed.
        count += result;
        return result;
    }
}
