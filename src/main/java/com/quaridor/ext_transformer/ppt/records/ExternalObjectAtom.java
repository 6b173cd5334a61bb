/*
 * Record of type 61448 holding an object id and an object type, read as two consecutive ints from
 * the body.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class ExternalObjectAtom extends RecordAtom {
    private int objectId;
    private int objectType;

    public ExternalObjectAtom() {
        super(61448);
    }

    /**
     * Reads eight bytes, id then type, and does not consult length.
     */
    public void read(PptDocument in, int length, RecordStore store) throws IOException {
        objectId = in.readInt();
        objectType = in.readInt();
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }
}
