/*
 * Supplies the stream-level operations of a seekable reader in terms of a few primitives, namely
 * seek, getPosition, getLength and the single-byte read, which a subclass must implement.
 * Skipping, mark/reset and relative seeking all become absolute seeks. available reports the bytes
 * between the current position and the length. Instances start in big-endian order (0).
 */
package com.quaridor.ext_transformer.io;

import java.io.EOFException;
import java.io.IOException;

/**
 * Simple base class for SeekableInput.
 * skip()/skipFully() delegate to seek().
 */
public abstract class AbstractSeekableInput extends ByteOrderedInputStream implements SeekableInput
{
    private long markPosition = 0;

    public AbstractSeekableInput()
    {
        super(0);
    }

    public void setByteOrder(int aByteOrder)
    {
        if (aByteOrder != 0 && aByteOrder != 1)
            throw new IllegalArgumentException("Unknown byte order " + aByteOrder);

        byteOrder = aByteOrder;
    }

    public int available() throws IOException
    {
        // Remaining byte count, computed from length minus position and narrowed to int.
        return (int)(getLength() - getPosition());
    }

    public void seekRelative(long offset, boolean fromCurrent) throws IOException
    {
        // With fromCurrent true the offset is added to the position, otherwise it is absolute: at
        // position 100, offset 20 seeks to 120 or to 20.
        seek(offset + (fromCurrent ? getPosition() : 0));
    }

    public long skip(long n) throws IOException
    {
        if (n > 0)
        {
            long pos = getPosition();
            try
            {
                seek(pos + n);
                return n;
            }
            catch (EOFException e)
            {
                // If seeking past the end throws EOFException, the position is clamped to the end
                // and only the bytes actually passed are reported, e.g. pos 90, length 100, n 50
                // returns 10.
                seek(getLength());
                // Otherwise, we would return pos + n >= length
                return getLength() - pos;
            }
        }
        return 0;
    }

    public void skipFully(long n) throws IOException
    {
        // Unlike skip, a failing seek propagates here, so a caller never sees a partial skip
        // reported as success.
        seek(getPosition() + n);
    }

    public int read(byte[] b) throws IOException
    {
        return read(b, 0, b.length);
    }

    public boolean markSupported()
    {
        return true;
    }

    public void mark(int readlimit)
    {
        try
        {
            // readlimit is ignored because the mark is only an absolute position, so reset can
            // return to it after any amount of reading; getPosition's IOException is rethrown
            // unchecked since mark cannot declare it.
            markPosition = getPosition();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }

    public void reset() throws IOException
    {
        seek(markPosition);
    }
}
