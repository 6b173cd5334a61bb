/*
 * Each open call returns a new ByteArrayRandomAccess over the same slice of the array, which this
 * class holds by reference.
 */
package com.quaridor.ext_transformer.io;

public class ByteArrayDataSource implements DataSource
{
    private byte[] data;
    private int offset;
    private int length;

    public ByteArrayDataSource(byte[] data)
    {
        this(data, 0, data.length);
    }

    public ByteArrayDataSource(byte[] data, int offset, int length)
    {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public SeekableInput open()
    {
        return new ByteArrayRandomAccess(data, offset, length);
    }
}
