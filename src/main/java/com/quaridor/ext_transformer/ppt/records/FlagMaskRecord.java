/*
 * Reads one short of packed bits and turns each configured FlagBit into a 0 or 1 property.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;

import java.io.IOException;

class FlagMaskRecord extends AbstractRecord {
    private FlagBit[] masks;

    public FlagMaskRecord(FlagBit[] masks) {
        super(combineMasks(masks));
        this.masks = masks;
    }

    /**
     * ORs every mask into the record type, so masks 0x1 and 0x4 give 5 and FlagParserBase calls
     * this record when either bit is in the header mask.
     */
    private static int combineMasks(FlagBit[] flags) {
        int val = 0;
        for (int i = 0; i < flags.length; i++) {
            val |= flags[i].mask;
        }
        return val;
    }

    public void read(PptDocument doc, int mask, PropertySet ret)
            throws IOException {
        // Two bytes are consumed on every call, whichever flags are listed in mask.
        short flags = doc.readShort();
        for (int i = 0; i < masks.length; i++) {
            final FlagBit flag = masks[i];
            final int value = ((flags & flag.bit) != 0) ? 1 : 0;
            // flags outside the mask are only applied when set
            if ((mask & flag.mask) != 0)
                ret.setProperty(flag.property, value);
            else if (value == 1)
                ret.replaceProperty(flag.property, value);
        }
    }
}
