/*
 * Record of type 4058 holding two 16-bit values, the first signed and the second unsigned.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class ShortPairAtom extends RecordAtom
{
    private int first;
    private int second;

    public ShortPairAtom()
    {
        super(4058);
    }

    public void read(PptDocument in, int length, RecordStore store)
        throws IOException
    {
        // If both slots hold the bytes 0xFF 0xFF, first becomes -1 and second becomes 65535.
        first = in.readShort();
        second = in.readUnsignedShort();
    }

    public int getSecond()
    {
        return second;
    }

    public int getFirst()
    {
        return first;
    }
}
