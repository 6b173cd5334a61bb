/*
 * Wraps an IOException by passing it to WrappedException's constructor.
 */
package com.quaridor.ext_transformer.io;

import com.quaridor.ext_transformer.util.WrappedException;
import java.io.IOException;

public class WrappedIOException extends WrappedException
{
    public WrappedIOException(IOException ex)
    {
        super(ex);
    }
}
