/*
 * Implements the typed reads of ExtendedDataInput on top of InputStream.read, decoding multi-byte
 * values as big-endian (byteOrder 0) or little-endian (1). Two- and four-byte values are gathered
 * in a shared scratch buffer by fillScratch, which loops until every byte arrives or throws
 * EOFException. longs, floats and doubles are built from the int read, so the byte order applies
 * to every numeric read. Strings are a 2-byte length prefix followed by UTF-8 style sequences of
 * one to three bytes per char. The shared scratch buffer means one instance must not be read from
 * several threads at once.
 */
package com.quaridor.ext_transformer.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

public abstract class ByteOrderedInputStream extends InputStream implements ExtendedDataInput
{
    private byte[] scratch = new byte[8];
    // 0 = big-endian, 1 = little-endian
    protected int byteOrder;

    public ByteOrderedInputStream(int aByteOrder)
    {
        if (aByteOrder != 0 && aByteOrder != 1)
            throw new IllegalArgumentException("Unknown byte order " + aByteOrder);
        byteOrder = aByteOrder;
    }

    public int getByteOrder()
    {
        return byteOrder;
    }

    public boolean readBoolean() throws IOException
    {
        return readByte() != 0;
    }

    public byte readByte() throws IOException
    {
        int result = read();
        if (result == -1)
            throw new EOFException();

        return (byte)result;
    }

    public char readChar() throws IOException
    {
        fillScratch(2);
        int c1 = 0xff & scratch[0];
        int c2 = 0xff & scratch[1];
        // Example: bytes 0x12 0x34 give 0x1234 big-endian and 0x3412 little-endian.
        return byteOrder == 1 ? (char)((c2 << 8) | c1) : (char)((c1 << 8) | c2);
    }

    public double readDouble() throws IOException
    {
        return Double.longBitsToDouble(readLong());
    }

    public float readFloat() throws IOException
    {
        return Float.intBitsToFloat(readInt());
    }

    public void skipFully(long n) throws IOException
    {
        StreamUtils.skipFully(this, n);
    }

    public int skipBytes(int n) throws IOException
    {
        // Returns whatever skip reports, which can be fewer than n bytes.
        return (int)skip(n);
    }

    public void readFully(byte[] b) throws IOException
    {
        readFully(b, 0, b.length);
    }

    public void readFully(byte[] b, int offset, int length) throws IOException
    {
        StreamUtils.readFully(this, b, offset, length);
    }

    private void fillScratch(int amount) throws IOException
    {
        int totalRead = 0;
        do
        {
            // read may return fewer bytes than asked, so the loop resumes at totalRead until
            // amount bytes are in place; -1 midway throws EOFException even after a partial read.
            int read = read(scratch, totalRead, amount - totalRead);
            if (read == -1)
                throw new EOFException();
            totalRead += read;
        }
        while (totalRead != amount);
    }

    public int readInt() throws IOException
    {
        fillScratch(4);
        int c1 = 0xff & scratch[0];
        int c2 = 0xff & scratch[1];
        int c3 = 0xff & scratch[2];
        int c4 = 0xff & scratch[3];
        // Example: bytes 01 02 03 04 give 0x01020304 big-endian and 0x04030201 little-endian.
        return byteOrder == 1 ?
                (c4 << 24) | (c3 << 16) | (c2 << 8) | c1 :
                (c1 << 24) | (c2 << 16) | (c3 << 8) | c4;
    }

    public long readLong() throws IOException
    {
        // Both halves are read unsigned so the low half's sign bit cannot spread into the high 32
        // bits; in little-endian order the first int read is the low half.
        long i1 = readUnsignedInt();
        long i2 = readUnsignedInt();
        return byteOrder == 1 ? (i2 << 32) | i1 : (i1 << 32) | i2;
    }

    public short readShort() throws IOException
    {
        fillScratch(2);
        int c1 = 0xff & scratch[0];
        int c2 = 0xff & scratch[1];
        return byteOrder == 1 ? (short)((c2 << 8) | c1) : (short)((c1 << 8) | c2);
    }

    public int readUnsignedByte() throws IOException
    {
        int result = read();
        if (result == -1)
            throw new EOFException();

        return result;
    }

    public int readUnsignedShort() throws IOException
    {
        // Masking maps the signed short back into 0..65535, e.g. 0xFFFF read as -1 becomes 65535.
        return 0xffff & readShort();
    }

    public long readUnsignedInt() throws IOException
    {
        return 0xffffffffL & readInt();
    }

    /**
     * Reads string in UTF-8 format
     */
    public String readUTF() throws IOException
    {
        // The prefix counts encoded bytes, not chars, so n is an upper bound for the StringBuffer.
        int n = readUnsignedShort();
        byte[] array = new byte[n];
        readFully(array);
        StringBuffer b = new StringBuffer(n);
        int pos = 0;
        while (pos < n)
        {
            int b1 = array[pos++];
            // Lead byte 0xxxxxxx is one byte, 110xxxxx two, 1110xxxx three; anything else throws
            // UTFDataFormatException. Example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
            if ((0x80 & b1) == 0)
            {
                // 1-byte seq
                b.append((char)b1);
            }
            else if ((0xe0 & b1) == 0xc0)
            {
                // 2-byte seq
                b.append((char)(((b1 & 0x1f) << 6) | (readUtfContinuation(array, pos++) & 0x3f)));
            }
            else if ((b1 & 0xf0) == 0xe0)
            {
                // 3-byte seq
                b.append((char)(((b1 & 0x0f) << 12) | ((readUtfContinuation(array, pos++) & 0x3f) << 6)
                                | readUtfContinuation(array, pos++) & 0x3f));
            }
            else
                throw new UTFDataFormatException();
        }
        return b.toString();
    }

    private int readUtfContinuation(byte[] array, int pos) throws IOException
    {
        // Catches a multi-byte sequence cut off at the end of the array; each continuation byte
        // must then match 10xxxxxx.
        if (pos == array.length)
            throw new UTFDataFormatException();

        int result = array[pos];
        if ((result & 0xC0) != 0x80)
            throw new UTFDataFormatException();

        return result;
    }

    public String readLine()
    {
        throw new UnsupportedOperationException();
    }
}
