/*
 * Layout record of type 1017. Its defaults (identifier 0, two slots, flags 1, layout type 2) apply
 * until read replaces them from a 16-byte body.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.BitUtils;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class SlideLayoutAtom extends RecordAtom implements IdentifierHolder
{
    private int reserved;
    private Integer identifier = IntCache.box(0);
    private int slotCount = 2;
    private int flags = 1;
    private int layoutType = 2;

    public SlideLayoutAtom()
    {
        super(1017);
    }

    public Integer getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(Integer identifier)
    {
        // Bit 0x0010 tracks whether the identifier is non-zero: setting 5 turns it on and setting
        // 0 turns it off. read takes flags straight from the stream without this step.
        flags = BitUtils.setBits(flags, 0x0010, identifier.intValue() != 0);
        this.identifier = identifier;
    }

    public boolean isLayoutLocked()
    {
        return BitUtils.hasAllBits(flags, 0x04);
    }

    public void read(PptDocument in, int length, RecordStore store)
        throws IOException
    {
        reserved = in.readInt();
        identifier = IntCache.box(in.readInt());
        slotCount = in.readUnsignedShort();
        flags = in.readUnsignedShort();
        layoutType = in.readUnsignedByte();
        // Three padding bytes bring the body to 16 bytes.
        in.skip(3);
    }
}
