/*
 * List record of type 4012 whose entries each carry a flags int, stored as property 71, and an
 * optional short.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class FlagsShortRecord extends ListRecord {
    public FlagsShortRecord() {
        super(4012);
    }

    public void read(PptDocument doc, int size, RecordStore store)
            throws IOException {
        readEntries(doc, size);
    }

    protected int readEntry(PptDocument doc, EmptyRecord rec)
            throws IOException {
        // Adds the four flag bytes to the parent's count; flags 0x40 also reads the short as
        // property 68 and adds 2, so the count rises by 6 in all.
        int read = super.readEntry(doc, rec) + 4;

        final int flags = doc.readInt();
        rec.setProperty(71, flags);
        if ((flags & 64) != 0) {
            rec.setProperty(68, doc.readShort());
            read += 2;
        }

        return read;
    }
}
