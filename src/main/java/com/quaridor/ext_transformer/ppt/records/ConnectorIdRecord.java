/*
 * Atom of type 11003 that reads five ints and exposes the third, boxed through IntCache, as its
 * IntegerValueHolder value.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class ConnectorIdRecord extends RecordAtom implements IntegerValueHolder {
    private int valueA;
    private int valueB;
    private Integer integerValue;
    private int valueC;
    private int valueD;

    public ConnectorIdRecord() {
        super(11003);
    }

    /**
     * Reads 20 bytes; only the middle value has accessors, the other four are just kept in fields.
     */
    public void read(PptDocument doc, int size, RecordStore store)
            throws IOException {
        valueA = doc.readInt();
        valueB = doc.readInt();
        integerValue = IntCache.box(doc.readInt());
        valueC = doc.readInt();
        valueD = doc.readInt();
    }

    public Integer getIntegerValue() {
        return integerValue;
    }

    public void setIntegerValue(Integer integerValue) {
        // Null values are rejected.
        Assert.assertTrue(integerValue != null);
        this.integerValue = integerValue;
    }
}
