/*
 * Forwards every stream and typed-read call of ExtendedDataInput to a wrapped source, holding no
 * state of its own besides that reference. Subclasses override only the calls they need to change;
 * everything else, including position, mark support and end-of-input handling, is the source's.
 * Being abstract, it is only used through such subclasses.
 */
package com.quaridor.ext_transformer.io;

import java.io.IOException;

public abstract class FilterDataInput implements ExtendedDataInput
{
    /**
     * Protected so subclasses can read from the wrapped input directly or replace it.
     */
    protected ExtendedDataInput source;

    /**
     * The source is not checked; a null one makes the first forwarded call throw
     * NullPointerException.
     */
    protected FilterDataInput(ExtendedDataInput source)
    {
        this.source = source;
    }

    public int available() throws IOException
    {
        return source.available();
    }

    /**
     * Closing this wrapper closes the source as well.
     */
    public void close() throws IOException
    {
        source.close();
    }

    public int read() throws IOException
    {
        return source.read();
    }

    /**
     * Forwards straight to the source rather than through this object's three-argument read, so a
     * subclass that overrides only that method does not see calls made here.
     */
    public int read(byte[] bytes) throws IOException
    {
        return source.read(bytes);
    }

    public int read(byte[] bytes, int off, int len) throws IOException
    {
        return source.read(bytes, off, len);
    }

    public long skip(long n) throws IOException
    {
        return source.skip(n);
    }

    /**
     * skip and skipFully both go to the source, so how a short skip is handled is the source's
     * rule.
     */
    public void skipFully(long n) throws IOException
    {
        source.skipFully(n);
    }

    public void mark(int readlimit)
    {
        source.mark(readlimit);
    }

    public boolean markSupported()
    {
        return source.markSupported();
    }

    public void reset() throws IOException
    {
        source.reset();
    }

    public long readUnsignedInt() throws IOException
    {
        return source.readUnsignedInt();
    }

    public boolean readBoolean() throws IOException
    {
        return source.readBoolean();
    }

    public byte readByte() throws IOException
    {
        return source.readByte();
    }

    public char readChar() throws IOException
    {
        return source.readChar();
    }

    public double readDouble() throws IOException
    {
        return source.readDouble();
    }

    public float readFloat() throws IOException
    {
        return source.readFloat();
    }

    /**
     * As with read(byte[]), an override of the three-argument readFully is bypassed by this call.
     */
    public void readFully(byte[] bytes) throws IOException
    {
        source.readFully(bytes);
    }

    public void readFully(byte[] bytes, int off, int len) throws IOException
    {
        source.readFully(bytes, off, len);
    }

    public int readInt() throws IOException
    {
        return source.readInt();
    }

    public String readLine() throws IOException
    {
        return source.readLine();
    }

    public long readLong() throws IOException
    {
        return source.readLong();
    }

    public short readShort() throws IOException
    {
        return source.readShort();
    }

    public int readUnsignedByte() throws IOException
    {
        return source.readUnsignedByte();
    }

    public int readUnsignedShort() throws IOException
    {
        return source.readUnsignedShort();
    }

    public String readUTF() throws IOException
    {
        return source.readUTF();
    }

    public int skipBytes(int n) throws IOException
    {
        return source.skipBytes(n);
    }
}
