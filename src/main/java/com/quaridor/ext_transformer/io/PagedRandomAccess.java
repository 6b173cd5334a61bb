/*
 * Presents a long input made of fixed-size pages as one seekable input, opening each page through
 * openPage only when a read or seek reaches it. page, pageStart and remaining track the loaded
 * page, where it starts in that page's stream, and how many bytes are left in it; every read path
 * keeps remaining in step. Typed reads go through prepareRead, which copies a value spanning two
 * pages into an 8-byte scratch buffer. setLength fixes which page is last, so it must run before
 * any seek or read.
 */
package com.quaridor.ext_transformer.io;

import java.io.EOFException;
import java.io.IOException;

public abstract class PagedRandomAccess extends AbstractSeekableInput {
    /**
     * -1 means no page has been loaded yet, so the first loadPage always opens one.
     */
    private int page = -1;
    private long length;
    /**
     * Eight bytes, enough for a long or double, the largest size prepareRead is asked for.
     */
    private byte[] buffer = new byte[8];
    private SeekableInput stream;
    private SeekableInput bufferStream;
    private long pageStart;
    private int pageSize;
    private int lastPage;
    private int lastPageOffset;
    private int remaining;

    protected PagedRandomAccess(long length, int pageSize) throws IOException {
        this.bufferStream = new ByteArrayRandomAccess(this.buffer);
        this.pageSize = pageSize;
        this.setLength(length);
    }

    protected void setLength(long length) {
        this.length = length;
        // Length 100 with pageSize 32 gives last page 3 holding 4 bytes; length 96 gives 3 and 0,
        // which the branch below turns into page 2 holding a full 32.
        this.lastPage = (int)(length / pageSize);
        this.lastPageOffset = (int)(length % pageSize);
        if (lastPageOffset == 0 && length > 0) {
            lastPage--;
            lastPageOffset = pageSize;
        }
    }

    public long getLength() throws IOException {
        return length;
    }

    protected int getPageSize() {
        return pageSize;
    }

    /**
     * The returned input's position right after opening is taken as the page start.
     */
    protected abstract SeekableInput openPage(int page, int length) throws IOException;

    public void seek(long position) throws IOException {
        // Seeking to exactly the end lands after the last byte of the last page, since position /
        // pageSize would name a page past it.
        if (position == length) {
            loadPage(lastPage);
            stream.seek(pageStart + lastPageOffset);
            remaining = 0;
        } else {
            loadPage((int)(position / pageSize));
            // Position 70 with pageSize 32 gives page 2, offset 6, and 26 bytes remaining if page
            // 2 is not the last.
            int offset = (int)(position % pageSize);
            stream.seek(pageStart + offset);
            int last = (page == lastPage ? lastPageOffset : pageSize);
            remaining = last - offset;
        }
    }

    public long getPosition() throws IOException {
        // Offset within the page stream plus the page's first absolute byte, held to at most
        // length.
        return Math.min(length, stream.getPosition() - pageStart + ((long) page * pageSize));
    }

    public void setByteOrder(int byteOrder) {
        super.setByteOrder(byteOrder);
        // Before the first page loads there is no stream yet; loadPage applies the order when it
        // opens one.
        if (stream != null) {
            stream.setByteOrder(byteOrder);
        }
    }

    // A value spanning two pages is copied into the scratch buffer and read from there.
    private SeekableInput prepareRead(int size) throws IOException {
        if (size <= remaining) {
            remaining -= size;
            return stream;
        } else if (remaining == 0) {
            // The old page is used up, so the whole value is read from the start of the next.
            loadPage(page + 1);
            remaining -= size;
            return stream;
        } else {
            // With 3 bytes left and size 8, 3 bytes come from this page and 5 from the next, and
            // remaining becomes the new page's count minus 5.
            int available = remaining;
            stream.readFully(buffer, 0, remaining);
            loadPage(page + 1);
            stream.readFully(buffer, available, size - available);
            bufferStream.seek(0);
            bufferStream.setByteOrder(getByteOrder());
            remaining -= size - available;
            return bufferStream;
        }
    }

    private void loadPage(int page) throws IOException {
        if (page != this.page) {
            // Pages past the last throw EOFException; read() and read(byte[], int, int) turn it
            // into -1, while the typed reads pass it on.
            if (page < lastPage) {
                remaining = pageSize;
            } else if (page == lastPage) {
                remaining = lastPageOffset;
            } else {
                throw new EOFException("EOF p=" + page + " page=" + this.page + " lastPage=" + lastPage + " type=" + this.getClass() + " hash=" + System.identityHashCode(this));
            }

            this.page = page;
            stream = openPage(this.page, remaining);
            stream.setByteOrder(getByteOrder());
            pageStart = stream.getPosition();
        }
    }

    public int read(byte[] bytes, int offset, int len) throws IOException {
        int result = 0;
        while (result < len) {
            if (remaining == 0) {
                try {
                    loadPage(this.page + 1);
                } catch (EOFException e) {
                    break;
                }
            }
            int read = stream.read(bytes, offset + result, Math.min(len - result, remaining));
            if (read == -1) {
                break;
            }
            result += read;
            remaining -= read;
        }
        // Returns -1 when nothing was read, otherwise the total gathered across pages.
        return (result == 0 ? -1 : result);
    }

    public int read() throws IOException {
        try {
            return prepareRead(1).read();
        } catch (EOFException e) {
            return -1;
        }
    }

    public boolean readBoolean() throws IOException {
        return prepareRead(1).readBoolean();
    }

    public byte readByte() throws IOException {
        return prepareRead(1).readByte();
    }

    public char readChar() throws IOException {
        return prepareRead(2).readChar();
    }

    public double readDouble() throws IOException {
        return prepareRead(8).readDouble();
    }

    public float readFloat() throws IOException {
        return prepareRead(4).readFloat();
    }

    public int readInt() throws IOException {
        return prepareRead(4).readInt();
    }

    public long readLong() throws IOException {
        return prepareRead(8).readLong();
    }

    public short readShort() throws IOException {
        return prepareRead(2).readShort();
    }

    public int readUnsignedByte() throws IOException {
        return prepareRead(1).readUnsignedByte();
    }

    public int readUnsignedShort() throws IOException {
        return prepareRead(2).readUnsignedShort();
    }

    public long readUnsignedInt() throws IOException {
        return prepareRead(4).readUnsignedInt();
    }
}
