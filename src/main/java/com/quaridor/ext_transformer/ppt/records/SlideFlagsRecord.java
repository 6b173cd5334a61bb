/*
 * Record of type 4045 read as a slide id int followed by four single bytes.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class SlideFlagsRecord extends RecordAtom
{
    private int slideId;
    private boolean hidden;
    private boolean deleted;
    private boolean locked;
    private byte mode;

    public SlideFlagsRecord()
    {
        super(4045);
    }

    public void read(PptDocument in, int length, RecordStore store)
        throws IOException
    {
        slideId = in.readInt();
        // Each flag is true only for a byte of exactly 1, so a byte of 2 reads as false. mode
        // keeps the raw signed byte.
        hidden = in.readByte() == 1;
        deleted = in.readByte() == 1;
        locked = in.readByte() == 1;
        mode = in.readByte();
    }
}
