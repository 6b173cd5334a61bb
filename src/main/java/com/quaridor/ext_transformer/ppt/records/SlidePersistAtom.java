/*
 * Record of type 1011 read as five ints: a persist id, two offsets, a slide id and a flags value.
 * Both ids are boxed through IntCache.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class SlidePersistAtom extends RecordAtom
{
    private Integer persistId;
    private int primaryOffset;
    private int secondaryOffset;
    private Integer slideId;
    private int flagsValue;

    public SlidePersistAtom()
    {
        super(1011);
    }

    public void read(PptDocument in,
                     int length,
                     RecordStore store)
        throws IOException
    {
        persistId = IntCache.box(in.readInt());
        primaryOffset = in.readInt();
        secondaryOffset = in.readInt();
        slideId = IntCache.box(in.readInt());
        flagsValue = in.readInt();
    }

    public Integer getPersistId()
    {
        return persistId;
    }

    public void setPersistId(Integer persistId)
    {
        // A null id is refused through Assert here; read fills the field without that check.
        Assert.assertTrue(persistId != null);
        this.persistId = persistId;
    }

    public String toString()
    {
        // The identity hash makes two atoms with the same slide id print differently.
        return "SlidePersistAtom{slideId=" + slideId + "}:" + System.identityHashCode(this);
    }

    public Integer getSlideId()
    {
        return slideId;
    }

    public void setSlideId(Integer slideId)
    {
        Assert.assertTrue(slideId != null);
        this.slideId = slideId;
    }
}
