/*
 * Record of type 61450, version 2, holding a reference id and a flags word. Single bits of the
 * flags are read and written through the is and set methods. Each setter goes through setFlag,
 * which changes only its own bit.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class SlideSettingsAtom extends RecordAtom 
{
    private Integer refId;
    private int flags;

    public SlideSettingsAtom()
    {
        super(61450);
        setVersion((short)2);
    }

    public void read(PptDocument in, int length, RecordStore store) throws IOException {
        // Reads eight bytes, refId then flags; length is not consulted.
        refId = IntCache.box(in.readInt());
        flags = in.readInt();
    }

    public boolean isFollowMasterBackground() {
        return (flags & 0x01) != 0;
    }

    public void setFollowMasterBackground(boolean follow) {
        setFlag(follow, 0x01);
    }

    public boolean isDisplayBackgroundShapes() {
        return (flags & 0x0400) != 0;
    }

    public void setDisplayBackgroundShapes(boolean display) {
        setFlag(display, 0x0400);
    }

    public void setFollowMasterObjects(boolean follow) {
        setFlag(follow, 0x0020);
    }

    /**
     * True when the shape has no master (flag 0x20 clear).
     */
    public boolean isEmpty() {
        return (flags & 0x0020) == 0;
    }

    public boolean isFollowMasterScheme() {
        return (flags & 0x0200) != 0;
    }

    public void setFollowMasterScheme(boolean follow) {
        setFlag(follow, 0x0200);
    }

    public void setDisplayDateTimeOff(boolean notDisplay) {
        setFlag(notDisplay, 0x0800);
    }

    public boolean isDisplayHeader() {
        return (flags & 0x0040) != 0;
    }

    public boolean isDisplaySlideNumber() {
        return (flags & 0x0080) != 0;
    }

    public boolean isDisplayFooter() {
        return (flags & 0x04) != 0;
    }

    public void setDisplayFooter(boolean display) {
        setFlag(display, 0x04);
    }

    public boolean isDisplayDateTime() {
        return (flags & 0x08) != 0;
    }

    private void setFlag(boolean set, int bit) {
        // With flags 0x0401, setDisplayBackgroundShapes(false) clears 0x0400 and leaves 0x0001. A
        // later setFollowMasterScheme(true) then gives 0x0201.
        if (set) {
            flags |= bit;
        } else {
            flags &= ~bit;
        }
    }

    public Integer getRefId() {
        return refId;
    }

    public void setRefId(Integer refId) {
        // A null refId is refused here; read boxes whatever int it finds without this check.
        Assert.assertTrue(refId != null);
        this.refId = refId;
    }
}
