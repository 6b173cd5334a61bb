/*
 * A record of type 4100. After IntegerRecord.read consumes its part, it reads two unsigned 16-bit
 * values into first and second, each in the range 0 to 65535.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class ShortPairRecord
        extends IntegerRecord {
    private int first;
    private int second;

    public ShortPairRecord() {
        super(4100);
    }

    public void read(PptDocument doc, int remaining, RecordStore store)
            throws IOException {
        super.read(doc, remaining, store);
        first = doc.readUnsignedShort();
        second = doc.readUnsignedShort();
    }
}
