/*
 * Base for atoms whose body is a run of sub-records. read takes the size from the boundaries,
 * which must be a SizedSource, before calling the subclass readBody, so readRecords has that
 * count.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;
import java.io.IOException;
import java.util.List;

public abstract class RecordListAtom extends RecordAtom {

    private int recordCount;

    public RecordListAtom(int type) {
        super(type);
    }

    protected abstract void readBody(PptDocument stream, int offset) throws IOException;

    public final void read(PptDocument stream, int offset, RecordStore boundaries) throws IOException {
        recordCount = ((SizedSource) boundaries).getSize();
        readBody(stream, offset);
    }

    protected void readRecords(PptDocument stream, RecordFactory factory, List output, boolean hasInstances) throws IOException {
        output.clear();
        // Each record starts with an int that becomes its version and is also the number of units
        // it takes from recordCount+1. With recordCount 4 the total is 5, and counts 2 then 3 end
        // the loop with i at 5.
        int i = 0, remaining = recordCount + 1;
        for (; i < remaining;) {
            int version = stream.readInt();
            short instance = hasInstances ? stream.readShort() : (short) 0;

            PropertySet record = factory.createRecord(stream);
            record.setVersion(version);
            if (hasInstances)
                ((IntArrayRecord)record).requireBooleanProperty(instance);

            output.add(record);

            // A count of zero, or one that overshoots, throws AssertionException; this also keeps
            // the loop from spinning.
            Assert.assertTrue(version > 0 && i + version <= remaining);

            i += version;
        }
        Assert.assertEquals(remaining, i);
    }
}
