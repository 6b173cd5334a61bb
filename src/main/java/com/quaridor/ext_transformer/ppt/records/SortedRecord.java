/*
 * A container whose addChild inserts each child at the place PropertyComparator gives for this
 * container's type, so the children stay ordered whatever order they are added in.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;

import java.util.Comparator;

public class SortedRecord
        extends RecordContainer {
    public SortedRecord(int type) {
        super(type);
    }

    public void addChild(Record rec) {
        insertSorted(rec, getComparator());
    }

    protected Comparator getComparator() {
        return new PropertyComparator(getType());
    }
}
