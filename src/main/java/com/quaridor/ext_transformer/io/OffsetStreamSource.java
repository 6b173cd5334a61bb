/*
 * Exposes a StreamSource without its first offset bytes: each opened stream is skipped forward by
 * offset, and the reported length shrinks by the same amount.
 */
package com.quaridor.ext_transformer.io;

import java.io.IOException;
import java.io.InputStream;

public class OffsetStreamSource implements StreamSource
{
    private StreamSource source;
    private long offset;

    public OffsetStreamSource(StreamSource source, long offset)
    {
        this.source = source;
        this.offset = offset;
    }

    public InputStream openStream() throws IOException
    {
        InputStream inputStream = source.openStream();
        try
        {
            StreamUtils.skipFully(inputStream, offset);
        }
        catch (IOException e)
        {
            // The caller never receives a stream whose skip failed, so it is closed here before
            // rethrowing.
            inputStream.close();
            throw e;
        }
        return inputStream;
    }

    public long getLength()
    {
        // e.g. length 1000 and offset 200 give 800.
        return source.getLength() - offset;
    }
}
