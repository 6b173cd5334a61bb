/*
 * Record of type 4113 holding an Integer that setInteger never lets be null. clone gives the copy
 * its own clone of the optional Document instead of the shared reference.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ole.Document;
import com.quaridor.ext_transformer.util.Assert;

public class IdentifiedRecord extends OffsetRecord implements IntegerHolder
{
    private Document oleData;
    private Integer value;

    protected Object clone() {
        IdentifiedRecord copy = (IdentifiedRecord)super.clone();
        if (oleData != null)
            copy.oleData = (Document)oleData.clone();
        return copy;
    }

    public IdentifiedRecord() {
        super(4113);
    }

    public void setInteger(Integer i) {
        Assert.assertTrue(i != null);
        value = i;
    }

    public Integer getInteger() {
        return value;
    }
}
