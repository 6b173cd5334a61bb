/*
 * Record whose body is a single int and whose type code is passed in, so one class serves any
 * record of that shape.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class IntAtom extends RecordAtom
{
    private int value;

    public IntAtom(int type)
    {
        super(type);        
    }

    /**
     * Reads four bytes and ignores length.
     */
    public void read(PptDocument in, int length, RecordStore store)
        throws IOException
    {
        value = in.readInt();
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
}
