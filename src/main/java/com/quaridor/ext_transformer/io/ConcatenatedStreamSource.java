/*
 * Presents several StreamSources as one whose length is the sum of theirs. openStream runs the
 * sources through a TransformingIterator that opens each one and hands the resulting streams to a
 * ConcatenatedInputStream. An IOException from opening is wrapped in WrappedIOException because
 * Transformer.transform cannot declare checked exceptions.
 */
package com.quaridor.ext_transformer.io;

import com.quaridor.ext_transformer.util.Transformer;
import com.quaridor.ext_transformer.util.TransformingIterator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;

public class ConcatenatedStreamSource implements StreamSource
{
    private static final Transformer streamOpener = new Transformer()
    {
        public Object transform(Object obj)
        {
            try
            {
                return ((StreamSource)obj).openStream();
            }
            catch (IOException e)
            {
                throw new WrappedIOException(e);
            }
        }
    };

    private StreamSource[] sources;
    private long totalLength;

    public ConcatenatedStreamSource(StreamSource[] sources)
    {
        this.sources = sources;
        for (int i = 0; i < sources.length; i++)
        {
            // Lengths are summed once here, so a source whose length later changes is not
            // reflected in getLength.
            totalLength += sources[i].getLength();
        }
    }

    public InputStream openStream() throws IOException
    {
        Iterator sourceIterator = Arrays.asList(sources).iterator();
        TransformingIterator streamIterator = new TransformingIterator(sourceIterator, streamOpener);
        return new ConcatenatedInputStream(streamIterator, false);
    }

    public long getLength()
    {
        return totalLength;
    }
}
