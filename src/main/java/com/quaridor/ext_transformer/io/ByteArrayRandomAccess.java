/*
 * Serves a slice of a byte array as a seekable input, with positions counted from the slice start;
 * the array is held by reference, so later changes to it show through reads.
 */
package com.quaridor.ext_transformer.io;

import java.io.IOException;

public class ByteArrayRandomAccess extends AbstractSeekableInput {
    private byte[] data;
    private int position = 0;
    private int offset = 0;
    private int end;

    public ByteArrayRandomAccess(byte[] data) {
        this(data, 0, data.length);
    }

    /**
     * end is the exclusive array index of the slice: data of 10 bytes, offset 2 and length 5 give
     * end 7, and seek(3) then puts position at array index 5.
     */
    public ByteArrayRandomAccess(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.end = length + this.offset;
    }

    public long getLength() throws IOException {
        return (end - offset);
    }

    public void seek(long pos) throws IOException {
        // The clamp keeps the int cast from overflowing; seeking past end is allowed, and later
        // reads then return -1.
        position = (offset + (int)Math.min(pos, Integer.MAX_VALUE));
    }

    public long getPosition() throws IOException {
        return (position - offset);
    }

    public int read() throws IOException {
        if (position >= end) {
            return -1;
        }
        return (0xff & data[position++]);
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        if (position >= end) {
            return -1;
        }
        int min = Math.min(len, end - position);
        System.arraycopy(data, position, buf, off, min);
        position += min;
        return min;
    }
}
