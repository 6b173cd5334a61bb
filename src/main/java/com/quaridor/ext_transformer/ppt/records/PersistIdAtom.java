/*
 * Record of type 1009 whose body is a slide id, boxed through IntCache, then a flags value stored
 * in the field inherited from FlaggedRecord.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class PersistIdAtom extends FlaggedRecord
{
    private Integer slideId;

    public PersistIdAtom()
    {
        super(1009);
    }

    public void read(PptDocument in, 
                     int length,
                     RecordStore store)
        throws IOException
    {
        slideId = IntCache.box(in.readInt());
        flags = in.readInt();
    }

    public Integer getSlideId()
    {
        return slideId;
    }

    public void setSlideId(Integer slideId)
    {
        // A null id is refused through Assert here; read sets the field without this check.
        Assert.assertTrue(slideId != null);
        this.slideId = slideId;
    }
}
