/*
 * A record of type 4004 that wraps one nested record, exposed through getRecord. read ignores the
 * given size and lets the default record factory build the nested record straight from the
 * document stream. clone deep-copies that nested record through copy.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class ContentRecord
        extends RecordAtom
        implements RecordHolder {
    private ShapeEffectRecord content;

    protected Object clone() {
        ContentRecord rec = (ContentRecord) super.clone();
        rec.content = (ShapeEffectRecord) content.copy();
        return rec;
    }

    public ContentRecord() {
        super(4004);
    }

    public PropertySet getRecord() {
        return content;
    }

    public void read(PptDocument doc, int remaining, RecordStore store)
            throws IOException {
        // The cast fails if the factory produces a record of any other class.
        content = (ShapeEffectRecord) DefaultRecordFactory.getInstance().createRecord(doc);
    }
}
