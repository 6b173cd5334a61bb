package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.io.ByteArrayDataSource2;
import com.quaridor.ext_transformer.io.ConcatenatedStreamSource;
import com.quaridor.ext_transformer.io.DataOutputAdapter;
import com.quaridor.ext_transformer.io.GrowableDataSource;
import com.quaridor.ext_transformer.io.OffsetStreamSource;
import com.quaridor.ext_transformer.io.StreamSource;
import com.quaridor.ext_transformer.io.WrappedIOException;

import java.io.DataOutput;
import java.io.IOException;

public class BitmapRecord extends PictureRecord
{
    public BitmapRecord()
    {
        super(61471);
    }

    protected void loadFrom(StreamSource source)
        throws IOException
    {
        // The first 14 bytes are not kept; loading starts past them.
        super.loadFrom(new OffsetStreamSource(source, 14));
    }

    public StreamSource getStream()
    {
        // A 14-byte header is rebuilt in front of the stored data: a two-byte signature, then
        // three ints. The size written is the whole file's length, header included. Example: 1000
        // bytes of data writes 1014.
        StreamSource source = super.getStream();
        GrowableDataSource buffer = new GrowableDataSource(14);
        DataOutput output = new DataOutputAdapter(buffer);
        try {
            output.writeShort(0x4D42); // "BM"
            output.writeInt((int)source.getLength() + 14);
            output.writeInt(0);
            output.writeInt(2);
        }
        catch (IOException ex) {
            // Wrapped because getStream declares no IOException.
            throw new WrappedIOException(ex);
        }
        return new ConcatenatedStreamSource(new StreamSource[] {
            new ByteArrayDataSource2(buffer.getBuffer(), 14),
            source
        });
    }
}
