package com.quaridor.ext_transformer.io;

import java.io.IOException;

/**
 * A <code>DataSource</code> returns a new <code>SeekableInput</code>
 * for an underlying resource.
 */
public interface DataSource
{
    /**
     * Callers close the returned input when done.
     */
    SeekableInput open() throws IOException;
}
