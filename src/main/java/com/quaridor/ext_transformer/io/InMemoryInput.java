/*
 * Reads the whole stream into a byte array at construction, closing the stream if asked, and
 * serves those bytes through ByteArrayDataSource2.
 */
package com.quaridor.ext_transformer.io;

import java.io.IOException;
import java.io.InputStream;

public class InMemoryInput extends ByteArrayDataSource2
{
    public InMemoryInput(InputStream is, boolean closeStream) throws IOException
    {
        super(StreamUtils.readAllBytes(is, closeStream));
    }
}
