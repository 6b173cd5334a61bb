package com.quaridor.ext_transformer.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A <code>StreamSource</code> returns a new InputStream
 * for an underlying resource. Subsequent calls to
 * <code>openStream()</code> should return a new stream each time.
 */
public interface StreamSource
{
    /**
     * The caller owns the returned stream and closes it.
     */
    InputStream openStream() throws IOException;

    long getLength();
}
