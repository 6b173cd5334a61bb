/*
 * Combines DataInput's typed reads with raw byte reads, skipping and mark/reset, so one reference
 * serves both kinds of access.
 */
package com.quaridor.ext_transformer.io;

import java.io.DataInput;
import java.io.IOException;

/**
 * DataInput plus the stream calls that ByteOrderedInputStream and FilterDataInput both offer.
 */
public interface ExtendedDataInput extends DataInput
{
    int available() throws IOException;

    void close() throws IOException;

    int read() throws IOException;

    int read(byte[] bytes) throws IOException;

    int read(byte[] bytes, int off, int len) throws IOException;

    long skip(long n) throws IOException;

    void skipFully(long n) throws IOException;

    void mark(int readlimit);

    boolean markSupported();

    void reset() throws IOException;

    /**
     * Returns a long so a 32-bit value above Integer.MAX_VALUE stays positive.
     */
    long readUnsignedInt() throws IOException;
}
