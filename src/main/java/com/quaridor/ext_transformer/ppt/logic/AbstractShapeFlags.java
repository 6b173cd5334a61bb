/*
 * Exposes three inheritance flags read from the shape's FlaggedRecord, which each subclass
 * supplies through getShapeInfo, and copies character properties from the master slide when the
 * header flag (bit 2) is set.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.ColorMap;
import com.quaridor.ext_transformer.office.DocumentElement;
import com.quaridor.ext_transformer.ppt.records.FlaggedRecord;

public abstract class AbstractShapeFlags extends SlideContainer2
    implements DocumentElement
{
    protected abstract FlaggedRecord getShapeInfo();

    public AbstractShapeFlags(int type)
    {
        super(type);
    }

    public boolean inheritsStyle()
    {
        return getShapeInfo().isFlagBit1();
    }

    public boolean inheritsHeader()
    {
        return getShapeInfo().isFlagBit2();
    }

    public boolean inheritsFooter()
    {
        return getShapeInfo().isFlagBit4();
    }

    void copyStyleFrom()
    {
        if (inheritsHeader()) {
            ColorMap local = getCharacterProperties();
            ColorMap master = findMasterSlide().getCharacterProperties();
            // Overwrites the first eight entries of this shape's character property map with the
            // master's values at the same indexes; nothing is copied when inheritsHeader is false.
            for (int i = 0; i < 8; i++)
                local.setValue(i, master.getValue(i));
        }
    }
}
