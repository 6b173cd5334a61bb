/*
 * A record of type 4115 that lets IntegerRecord.read consume its part and then reads one more
 * 32-bit integer into value.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class IntValueRecord
        extends IntegerRecord {
    private int value;

    public IntValueRecord() {
        super(4115);
    }

    public void read(PptDocument doc, int remaining, RecordStore store)
            throws IOException {
        super.read(doc, remaining, store);
        value = doc.readInt();
    }
}
