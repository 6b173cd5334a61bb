/*
 * Base for records whose body is a run of entries. readEntry parses each entry into a new
 * EmptyRecord of numbered properties, which is then appended to entries. readEntries is given a
 * byte budget and subtracts the bytes each entry used until the budget reaches zero or below.
 * clone copies the entry list through PropertySet.copyList.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ListRecord
        extends RecordAtom {
    protected List entries = new ArrayList();

    public ListRecord(int type) {
        super(type);
    }

    protected Object clone() {
        ListRecord rec = (ListRecord) super.clone();
        rec.entries = PropertySet.copyList(entries);
        return rec;
    }

    public List getEntries() {
        return entries;
    }

    protected void readEntries(PptDocument doc, int remaining) throws IOException {
        // The loop stops once remaining is at most 0, and an entry that overruns the budget is
        // still kept.
        while (remaining > 0) {
            EmptyRecord entry = new EmptyRecord();
            remaining -= readEntry(doc, entry);
            entries.add(entry);
        }
    }

    /**
     * Returns the number of bytes consumed, so the caller can track its budget.
     */
    protected int readEntry(PptDocument doc, EmptyRecord entry) throws IOException {
        int remaining = 0;
        int flags = doc.readInt();
        remaining += 4;

        // Each set bit in the first flags word means an optional field follows, read in this fixed
        // order: bit 0x800000 gives a short as property 64, 0x1000000 an int as 66, 0x2000000 a
        // short as 65 and 0x80000000 an int as 67.
        if (flags != 0) {
            if ((flags & 0x800000) != 0) {
                entry.setProperty(64, doc.readShort());
                remaining += 2;
            }
            if ((flags & 0x1000000) != 0) {
                entry.setProperty(66, doc.readInt());
                remaining += 4;
            }
            if ((flags & 0x2000000) != 0) {
                entry.setProperty(65, doc.readShort());
                remaining += 2;
            }
            if ((flags & 0x80000000) != 0) {
                entry.setProperty(67, doc.readInt());
                remaining += 4;
            }
        }

        // The second flags word is always read and stored as property 69, and its bit 0x100000
        // adds an int as property 70.
        flags = doc.readInt();
        entry.setProperty(69, flags);
        remaining += 4;

        if ((flags & 0x100000) != 0) {
            entry.setProperty(70, doc.readInt());
            remaining += 4;
        }

        // First flags 0x1800000 and second flags 0 consume 4 + 2 + 4 + 4 = 14 bytes.
        return remaining;
    }
}
