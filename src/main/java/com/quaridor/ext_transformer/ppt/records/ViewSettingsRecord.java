/*
 * Atom of type 1001 holding view sizes, scale factors and display flags. read fills every field
 * from a 40-byte body, and sizes are handed out only as copies.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

import java.awt.Dimension;
import java.io.IOException;

public class ViewSettingsRecord extends RecordAtom {
    private Dimension size;
    private Dimension scale;
    private int flags;
    private int unknownShort;
    private boolean flagOne;
    private boolean horizontal;
    private boolean flagThree;
    private boolean flagFour;
    private Integer xScale;
    private Integer yScale;

    public ViewSettingsRecord() {
        super(1001);
    }

    /**
     * Copies both dimensions so a clone never shares them with the original.
     */
    protected Object clone() {
        ViewSettingsRecord rec = (ViewSettingsRecord) super.clone();
        if (size != null)
            rec.size = new Dimension(size);
        if (scale != null)
            rec.scale = new Dimension(scale);
        return rec;
    }

    /**
     * Returns a copy of size; before read the field is null, and this throws NullPointerException.
     */
    public Dimension getSizeCopy() {
        return new Dimension(size);
    }

    public Dimension getScaleCopy() {
        return new Dimension(scale);
    }

    public void read(PptDocument doc, int size, RecordStore store)
            throws IOException {
        // Layout: size pair, scale pair, 8 skipped bytes, x and y scale, unsigned flags, a signed
        // short, then four flag bytes, 40 bytes in all.
        this.size = new Dimension(doc.readInt(), doc.readInt());
        this.scale = new Dimension(doc.readInt(), doc.readInt());
        doc.skipFully(8L);
        this.xScale = IntCache.box(doc.readInt());
        this.yScale = IntCache.box(doc.readInt());
        flags = doc.readUnsignedShort();
        unknownShort = doc.readShort();
        // Any nonzero byte counts as true.
        flagOne = (doc.readByte() != 0);
        horizontal = (doc.readByte() != 0);
        flagThree = (doc.readByte() != 0);
        flagFour = (doc.readByte() != 0);
    }

    public Integer getXScale() {
        return xScale;
    }

    public Integer getYScale() {
        return yScale;
    }

    public void setXScale(Integer xScale) {
        // Null is rejected here, as in setYScale.
        Assert.assertTrue(xScale != null);
        this.xScale = xScale;
    }

    public void setYScale(Integer yScale) {
        Assert.assertTrue(yScale != null);
        this.yScale = yScale;
    }

    public int getFlagsValue() {
        return flags;
    }

    public boolean isHorizontal() {
        return horizontal;
    }
}
