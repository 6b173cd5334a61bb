package com.quaridor.ext_transformer.io;

import java.io.IOException;

/**
 * Absolute-positioning reader.
 *
 * @see ByteArrayRandomAccess
 * @see AbstractSeekableInput
 */
public interface SeekableInput extends ExtendedDataInput
{
    /**
     * Sets the position from the beginning of the file.
     */
    void seek(long position) throws IOException;

    /**
     * Seeks to offset plus the current position when fromCurrent is true, and otherwise to offset
     * from the start.
     */
    void seekRelative(long offset, boolean fromCurrent) throws IOException;

    long getPosition() throws IOException;

    long getLength() throws IOException;

    int getByteOrder();

    /**
     * 0 means big-endian and 1 means little-endian.
     */
    void setByteOrder(int byteOrder);
}
