/*
 * Record of type 4015 whose body is two ints: a reference id, boxed through IntCache, followed by
 * a flags word. Callers can read and replace the id and can overwrite the flags.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class ExtendedAtom extends RecordAtom
{
    private Integer refId;
    private int flags;

    public ExtendedAtom()
    {
        super(4015);
    }

    public Integer getRefId()
    {
        return refId;
    }

    public void setRefId(Integer refId)
    {
        this.refId = refId;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    public void read(PptDocument in, 
                     int length,
                     RecordStore store)
        throws IOException
    {
        // The id comes first and the flags second. The length argument is not consulted, so eight
        // bytes are read.
        refId = IntCache.box(in.readInt());
        flags = in.readInt();
    }
}
