/*
 * Puts PagedRandomAccess paging over another SeekableInput, loading pages through one reused
 * buffer. openPage seeks the source to the page start, fills the buffer and returns a byte-array
 * view over it, so loading a page overwrites the previous page's bytes. The source's byte order is
 * copied at construction.
 */
package com.quaridor.ext_transformer.io;

import java.io.IOException;

public class BufferedSeekableInput extends PagedRandomAccess
{
    private byte[] buffer2;
    private SeekableInput bufferView;
    private SeekableInput source;

    public BufferedSeekableInput(SeekableInput source) throws IOException
    {
        this(source, 8192);
    }

    public BufferedSeekableInput(SeekableInput source, int bufferSize) throws IOException
    {
        super(source.getLength(), bufferSize);
        this.source = source;
        buffer2 = new byte[bufferSize];
        bufferView = new ByteArrayRandomAccess(buffer2);
        setByteOrder(source.getByteOrder());
        seek(0);
    }

    protected SeekableInput openPage(int pageHi, int pageSize) throws IOException
    {
        // pageHi is a page index, e.g. index 3 with 8192-byte pages starts at byte 24576;
        // readFully fails if the source holds fewer than pageSize bytes from there.
        source.seek((long) pageHi * getPageSize());
        source.readFully(buffer2, 0, pageSize);
        bufferView.seek(0);
        return bufferView;
    }

    public void close() throws IOException
    {
        source.close();
    }
}
