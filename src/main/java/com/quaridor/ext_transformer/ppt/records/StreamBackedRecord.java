/*
 * A record whose body bytes are not loaded into memory but exposed as a StreamSource that opens
 * the document's storage again on demand. read captures the storage entry, the value of
 * doc.getSize as the start offset and the body size, then skips the body so parsing goes on after
 * it. stream stays null until read has run.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.io.CacheSession;
import com.quaridor.ext_transformer.io.LimitedInputStream;
import com.quaridor.ext_transformer.io.RandomAccessInputStream;
import com.quaridor.ext_transformer.io.SeekableInput;
import com.quaridor.ext_transformer.io.StreamSource;
import com.quaridor.ext_transformer.ole.StreamEntry;
import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;
import java.io.InputStream;

public class StreamBackedRecord
        extends RecordAtom {
    protected StreamSource stream;

    public StreamBackedRecord(int type) {
        super(type);
    }

    public void read(final PptDocument doc, final int size, RecordStore store)
            throws IOException {
        final StreamEntry entry = doc.getOleStorage();
        final long offset = doc.getSize();
        stream = new StreamSource() {
            public InputStream openStream() throws IOException {
                // Each openStream call opens its own input through CacheSession and seeks to the
                // captured offset, so several streams can be open at once.
                SeekableInput input = CacheSession.open(entry);
                input.seek(offset);
                // LimitedInputStream caps the returned stream at size bytes, so reading stops at
                // the end of this record's body.
                return new LimitedInputStream(new RandomAccessInputStream(input), size);
            }

            public long getLength() {
                return size;
            }
        };
        // Without this skip, the next record would be parsed from inside this body.
        doc.skip(size);
    }

    public StreamSource getStream() {
        return stream;
    }
}
