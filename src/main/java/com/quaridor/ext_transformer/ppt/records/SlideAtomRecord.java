/*
 * A record of type 1007 with a fixed layout. read fills, in stream order, a 32-bit flags2 word, an
 * 8-byte identifier, the master and notes ids and a final flags int. The setters reject null ids
 * through assertions, but the getters return null until read or a setter has run. clone gives the
 * copy its own identifier array.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class SlideAtomRecord
        extends FlaggedRecord {
    private Integer masterId;
    private Integer notesId;
    private int flags2;
    /**
     * The array is exactly 8 bytes, because readFully fills the whole array and so fixes how many
     * bytes read takes.
     */
    private byte[] identifier = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

    {
        // Every new instance starts with flags 2, set before the constructor body runs, and read
        // later overwrites the value.
        setFlags((short) 2);
    }

    public SlideAtomRecord() {
        super(1007);
    }

    protected Object clone() {
        try {
            SlideAtomRecord rec = (SlideAtomRecord) super.clone();
            // Without this copy, both records would share one identifier array.
            rec.identifier = (byte[]) identifier.clone();
            return rec;
        } catch (Throwable t) {
            // sneakyThrow rethrows whatever super.clone threw, checked or not, without wrapping
            // it. Its return value is only there so that this line compiles.
            throw sneakyThrow(t);
        }
    }

    public Integer getMasterId() {
        return masterId;
    }

    public void setMasterId(Integer masterId) {
        Assert.assertTrue(masterId != null);
        this.masterId = masterId;
    }

    public Integer getNotesId() {
        return notesId;
    }

    public void setNotesId(Integer notesId) {
        Assert.assertTrue(notesId != null);
        this.notesId = notesId;
    }

    public int getFlags2() {
        return flags2;
    }

    public void setFlags2(int flags) {
        this.flags2 = flags;
    }

    public void read(PptDocument doc, int remaining, RecordStore store)
            throws IOException {
        flags2 = doc.readInt();
        doc.readFully(identifier);
        this.masterId = IntCache.box(doc.readInt());
        this.notesId = IntCache.box(doc.readInt());
        // The inherited flags field is assigned directly rather than through setFlags.
        flags = doc.readInt();
    }

    // Rethrows the given throwable unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged and the
        // caller does not have to declare it.
        throw (T) thrown;
    }
}
