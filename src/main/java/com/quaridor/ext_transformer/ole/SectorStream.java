/*
 * Presents a chain of sectors as one seekable input. Page i is read from pageSize * (sectors[i] +
 * offset) in the underlying stream, so sector 7 with offset 1 and 512-byte pages starts at 4096.
 * Without an explicit size the length is whole sectors, and pages past the chain raise
 * EOFException.
 */
package com.quaridor.ext_transformer.ole;

import com.quaridor.ext_transformer.io.PagedRandomAccess;
import com.quaridor.ext_transformer.io.SeekableInput;

import java.io.EOFException;
import java.io.IOException;

class SectorStream extends PagedRandomAccess {
    private SeekableInput stream;
    private int[] sectors;
    private int offset;

    public SectorStream(SeekableInput stream, int pageSize,
      int[] sectors, int offset) throws IOException {
        this(stream, pageSize, sectors, offset, pageSize * sectors.length);
    }

    public SectorStream(SeekableInput stream, int pageSize,
      int[] sectors, int offset, long size) throws IOException {
        super(size, pageSize);
        this.stream = stream;
        this.sectors = sectors;
        this.offset = offset;
        setByteOrder(stream.getByteOrder());
        seek(0);
    }

    protected SeekableInput openPage(int page, int mode) throws IOException {
        if (page >= sectors.length) {
            throw new EOFException();
        }
        stream.seek((long) getPageSize() * (sectors[page] + offset));
        return stream;
    }

    public void close() throws IOException {
        stream.close();
    }
}
