/*
 * A compressed picture record of type 61467 that keeps a metafile without its 22-byte placeable
 * header and rebuilds that header for output. loadFrom drops the first 22 bytes when the metafile
 * header reports format 2, then passes the stream to the superclass. getStream writes a new header
 * from the current bounds and serves it ahead of the superclass stream, so readers get the header
 * and the data as one stream.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.io.ConcatenatedStreamSource;
import com.quaridor.ext_transformer.io.ByteArrayDataSource2;
import com.quaridor.ext_transformer.io.DataOutputAdapter;
import com.quaridor.ext_transformer.io.GrowableDataSource;
import com.quaridor.ext_transformer.io.OffsetStreamSource;
import com.quaridor.ext_transformer.io.StreamSource;
import com.quaridor.ext_transformer.io.WrappedIOException;
import com.quaridor.ext_transformer.metafile.MetafileHeader;

import java.awt.Rectangle;
import java.io.DataOutput;
import java.io.IOException;

public class PlaceableMetafile
        extends CompressedPictureRecord {
    public PlaceableMetafile() {
        super(61467);
    }

    public PlaceableMetafile(StreamSource stream) throws IOException {
        super(stream, 61467);
    }

    protected void loadFrom(StreamSource stream, MetafileHeader wmfh)
            throws IOException {
        // skip the 22-byte header
        if (wmfh.getFormat() == 2) {
            stream = new OffsetStreamSource(stream, 22L);
        }
        super.loadFrom(stream, wmfh);
    }

    public StreamSource getStream() {
        // The header fields add up to 22 bytes: 4 + 2 + 4 × 2 + 2 + 4 + 2.
        GrowableDataSource buf = new GrowableDataSource(22);
        DataOutput dos = new DataOutputAdapter(buf);
        try {
            dos.writeInt(-1698247209);
            dos.writeShort(0);
            Rectangle b = getBounds();
            // The coordinates are cut to 16 bits, so bounds outside the short range wrap around.
            short x1 = (short) b.x;
            short y1 = (short) b.y;
            short x2 = (short) (b.x + b.width);
            short y2 = (short) (b.y + b.height);
            // The units-per-inch value goes into the header. The bounds are written as given,
            // without scaling.
            int inch = 1440;
            dos.writeShort(x1);
            dos.writeShort(y1);
            dos.writeShort(x2);
            dos.writeShort(y2);
            dos.writeShort(inch);
            dos.writeInt(0);
            // The checksum is the XOR of a fixed seed with the four coordinates and the units
            // value. The operands widen to int, and writeShort keeps only the low 16 bits.
            dos.writeShort(0x5711 ^ x1 ^ y1 ^ x2 ^ y2 ^ inch);
        } catch (IOException ex) {
            throw new WrappedIOException(ex);
        }
        // Only the first 22 bytes of the growable buffer are used, placed ahead of the superclass
        // data.
        return new ConcatenatedStreamSource(new StreamSource[]{
            new ByteArrayDataSource2(buf.getBuffer(), 22),
            super.getStream()
        });
    }
}
