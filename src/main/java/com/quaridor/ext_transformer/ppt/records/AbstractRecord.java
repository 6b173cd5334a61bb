/*
 * Base record that holds a numeric record type fixed at construction. Subclasses fill themselves
 * from the document through read, which receives the remaining byte count and the owning
 * PropertySet.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;

import java.io.IOException;

abstract class AbstractRecord {
    protected int recordType;

    public AbstractRecord(int recordType) {
        this.recordType = recordType;
    }

    public int getRecordType() {
        return recordType;
    }

    public abstract void read(PptDocument doc, int remaining, PropertySet ownerSet)
            throws IOException;
}
