/*
 * A record holding a list of 32-bit integers read back to back from its body, with the record's
 * instance field used as the list length. setValue stores at any index through
 * CollectionUtils.setPadded and then calls updateLength to set the instance again, which
 * subclasses may override to keep a fixed instance.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.CollectionUtils;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IntListRecord
        extends RecordAtom {
    {
        // The instance starts at 0 to match the empty list, and runs before the body of any
        // subclass constructor, so a subclass can still replace it.
        setInstance((short) 0);
    }

    public IntListRecord(int type) {
        super(type);
    }

    private List values = new ArrayList();

    protected Object clone() {
        IntListRecord rec = (IntListRecord) super.clone();
        // A new list gives the copy its own list to change. The shared Integer elements cannot
        // change.
        rec.values = new ArrayList(values);
        return rec;
    }

    public void read(PptDocument doc, int remaining, RecordStore store) throws IOException {
        // Only whole 4-byte values are read. A remaining of 10 gives 2 integers and leaves the
        // last 2 bytes unread.
        int count = remaining / 4;
        for (int i = 0; i < count; i++) {
            values.add(IntCache.box(doc.readInt()));
        }
    }

    public int getValue(int idx) {
        return ((Integer) values.get(idx)).intValue();
    }

    public void setValue(int idx, int value) {
        CollectionUtils.setPadded(values, idx, IntCache.box(value));
        updateLength();
    }

    protected void updateLength() {
        setInstance((short) values.size());
    }
}
