/*
 * Reads straight through to the given stream, passing byte order value 1 to its superclass.
 */
package com.quaridor.ext_transformer.io;

import java.io.InputStream;

public class BufferedInputReader extends DelegatingInputStream
{
    public BufferedInputReader(InputStream stream)
    {
        super(stream, 1);
    }
}
