/*
 * Reads several input streams one after another as one stream, taking them from an iterator. Only
 * the current stream is held; advance() closes it once it reports end and pulls the next, so
 * streams are used in iterator order and each is closed as it runs out. Reads return -1 only after
 * the iterator is empty.
 */
package com.quaridor.ext_transformer.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;

public class ConcatenatedInputStream extends InputStream {
    private Iterator sources;
    private InputStream current;
    private boolean closeAll;

    /**
     * Places the byte array's contents before the stream, and closes both on close.
     */
    public ConcatenatedInputStream(byte[] bytes, InputStream stream) throws IOException {
        this(Arrays.asList(new InputStream[]{
            new ByteArrayInputStream(bytes), stream }).iterator(), true);
    }

    public ConcatenatedInputStream(Iterator sources, boolean closeAll) throws IOException {
        this.sources = sources;
        this.closeAll = closeAll;
        // Loads the first source up front; an empty iterator leaves current null, so every read
        // returns -1 at once.
        advance();
    }

    public void close() throws IOException {
        if (current != null) {
            current.close();
        }
        // With closeAll set, sources not yet reached are closed too, draining the iterator.
        if (closeAll) {
            while (sources.hasNext()) {
                InputStream source = (InputStream)sources.next();
                source.close();
            }
        }
    }

    private void advance() throws IOException {
        if (current != null) {
            current.close();
        }
        current = null;
        if (sources.hasNext()) {
            current = (InputStream)sources.next();
        }
    }

    public int available() throws IOException {
        if (current == null) {
            return 0;
        }
        return current.available();
    }

    public boolean markSupported() {
        return false;
    }

    public int read() throws IOException {
        if (current == null) {
            return -1;
        }
        int result = current.read();
        if (result == -1) {
            advance();
            // Retries on the next source, so empty streams in between are skipped; each
            // consecutive empty stream adds one call level.
            return read();
        }
        return result;
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        if (current == null) {
            return -1;
        }
        // A single call never spans two sources, so it can return fewer than len bytes before the
        // end.
        int result = current.read(buf, off, len);
        if (result == -1) {
            advance();
            return read(buf, off, len);
        }
        return result;
    }

    public long skip(long n) throws IOException {
        if (current == null) {
            return 0;
        }
        long skipped = current.skip(n);
        if (skipped != 0) {
            return skipped;
        }
        // When the current source skips nothing, reading one byte either moves past ended sources
        // and counts 1, or reports 0 at the true end.
        return (read() == -1 ? 0 : 1);
    }
}
