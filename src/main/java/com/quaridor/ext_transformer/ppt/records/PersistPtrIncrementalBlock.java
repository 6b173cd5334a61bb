/*
 * A record of type 6002 that maps ids to unsigned 32-bit offsets, kept in a TreeMap so the ids
 * iterate in ascending order. The body is a series of groups. Each group has a header word whose
 * top 12 bits give a count and whose low 20 bits give a starting id, followed by that many offset
 * words for consecutive ids. offsets stays null until read runs.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class PersistPtrIncrementalBlock
        extends RecordAtom {
    private Map offsets;

    public PersistPtrIncrementalBlock() {
        super(6002);
    }

    protected Object clone() {
        PersistPtrIncrementalBlock rec = (PersistPtrIncrementalBlock) super.clone();
        // A null map stays null in the copy.
        if (offsets != null)
            rec.offsets = new TreeMap(offsets);
        return rec;
    }

    public void read(PptDocument doc, int remaining, RecordStore store) throws IOException {
        offsets = new TreeMap();
        while (remaining > 0) {
            long rec = doc.readUnsignedInt();
            remaining -= 4;
            // Header 0x00300005 gives a count of 3 and the ids 5, 6 and 7.
            int count = (int) (rec >>> 20);
            int offset = (int) (rec & 0x000F_FFFF);
            while (count-- > 0) {
                // If a later group repeats an id, its offset replaces the earlier one in the map.
                offsets.put(IntCache.box(offset++), new Long(doc.readUnsignedInt()));
                remaining -= 4;
            }
        }
    }

    public Map getOffsets() {
        return offsets;
    }

    public String toString() {
        return new StringBuffer()
                .append("PersistPtrIncrementalBlock")
                .append(offsets)
                .toString();
    }
}
