/*
 * Record of type 4087 that reads as its IntAtom parent does, then reads one more int and keeps its
 * low byte, so getValue2 returns 0 to 255.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordStore;
import java.io.IOException;

public class ValueRecord extends IntAtom
{
    private int value;

    public ValueRecord() {
        super(4087);
    }

    public int getValue2() {
        return value;
    }

    public void read(PptDocument stream, int offset, RecordStore boundaries) throws IOException {
        super.read(stream, offset, boundaries);
        value = 0xFF & stream.readInt();
    }
}
