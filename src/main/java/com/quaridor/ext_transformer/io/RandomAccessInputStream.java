/*
 * Adapts a SeekableInput to InputStream with no position of its own, so every read and skip moves
 * the input itself, and a seek on the input between calls changes what comes next. mark and reset
 * keep InputStream's defaults and are unsupported.
 */
package com.quaridor.ext_transformer.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a SeekableInput from its current position as an InputStream. close closes the input.
 */
public class RandomAccessInputStream extends InputStream {
    private SeekableInput input;

    public RandomAccessInputStream(SeekableInput input) {
        this.input = input;
    }

    public int read() throws IOException {
        return input.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return input.read(b, off, len);
    }

    public long skip(long n) throws IOException {
        return input.skip(n);
    }

    public int available() throws IOException {
        return input.available();
    }

    public void close() throws IOException {
        input.close();
    }
}
