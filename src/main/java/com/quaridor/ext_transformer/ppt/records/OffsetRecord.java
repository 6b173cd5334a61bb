/*
 * Atom that leaves its body unread, remembering its storage, length and document size, then skips
 * past it.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ole.StreamEntry;
import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class OffsetRecord extends RecordAtom {
    protected StreamEntry source;
    protected long size;
    protected int length;

    public OffsetRecord(int type) {
        super(type);
    }

    public void read(PptDocument doc, int size, RecordStore store)
            throws IOException {
        this.length = size;
        source = doc.getOleStorage();
        this.size = (doc.getSize() - 8L);
        // Skipping the body is needed so the next record is read from its own header.
        doc.skipFully(size);
    }
}
