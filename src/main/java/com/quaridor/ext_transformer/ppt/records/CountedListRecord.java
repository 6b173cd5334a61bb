/*
 * A record of type 4013 whose body opens with a short count, followed by entries parsed through
 * ListRecord.readEntries. Assertions require the count to be at most 5 and to equal the number of
 * entries parsed.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;

import java.io.IOException;

public class CountedListRecord
        extends ListRecord {
    public CountedListRecord() {
        super(4013);
    }

    public void read(PptDocument doc, int remaining, RecordStore store) throws IOException {
        short count = doc.readShort();
        Assert.assertTrue(count <= 5);
        readEntries(doc, remaining - 4);
        Assert.assertEquals(count, entries.size());
    }
}
