/*
 * Parses a record of type 4006 whose leading flags word says which optional parts follow: a
 * non-zero count, an unsigned-short array kept as colors, and up to five fill and five line style
 * shorts keyed 0 to 4. clone gives the copy its own color array and maps.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class PaletteRecord extends RecordAtom
{
    private int count;
    private int colors[];
    private Map fillStyles = new TreeMap();
    private Map lineStyles = new TreeMap();

    public PaletteRecord()
    {
        super(4006);
    }

    protected Object clone()
    {
        try {
            PaletteRecord copy = (PaletteRecord)super.clone();
            // A fresh array and fresh TreeMaps keep edits to the copy from reaching this record.
            copy.colors = (int[])colors.clone();
            copy.fillStyles = new TreeMap(fillStyles);
            copy.lineStyles = new TreeMap(lineStyles);
            return copy;
        } catch (Throwable e) {
            // rethrow never returns; its RuntimeException return type only lets this be written as
            // a throw statement.
            throw rethrow(e);
        }
    }

    /**
     * Returns the stored array itself, so writes into it change this record, whereas setColors
     * stores a copy.
     */
    public int[] getColors()
    {
        return colors;
    }

    public void setColors(int[] colors)
    {
        try {
            this.colors = (int[])colors.clone();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public Map getFillStyles()
    {
        return fillStyles;
    }

    public Map getLineStyles()
    {
        return lineStyles;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void read(PptDocument in, 
                     int length,
                     RecordStore store)
        throws IOException
    {
        int flags = in.readInt();
        if ((flags & 0x01) != 0) {
            count = in.readUnsignedShort();
            Assert.assertTrue(count != 0);
        }
        if ((flags & 0x04) != 0) {
            colors = UnsignedShortArrayField.readUnsignedShortArray(in);
        } else {
            // Without bit 0x04, colors becomes an empty array rather than null.
            colors = new int[0];
        }
        // Fill style i is flagged by 0x08 shifted left by i, and line style i by 0x100 shifted
        // left by i. For each i, the fill style is read before the line style. With flags 0x0109,
        // the count, fill style 0 and line style 0 are read, and colors stays empty.
        for (int i = 0; i < 5; i++) {
            Integer key = IntCache.box(i);
            if ((flags & (0x08 << i)) != 0) {
                fillStyles.put(key, IntCache.box(in.readShort()));
            }
            if ((flags & (0x100 << i)) != 0) {
                lineStyles.put(key, IntCache.box(in.readShort()));
            }
        }
    }

    // rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}
