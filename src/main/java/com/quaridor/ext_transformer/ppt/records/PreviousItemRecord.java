/*
 * Atom of type 4063 holding two ints and giving access to the sibling container placed just before
 * it.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;

import java.io.IOException;
import java.util.List;

public class PreviousItemRecord extends RecordAtom {
    private int first;
    private int second;

    public PreviousItemRecord() {
        super(4063);
    }

    public RecordContainer getPreviousItem() {
        // Finds itself among the parent's children; as the first child, index -1 makes get throw,
        // and a neighbour whose type is not 4082 fails the assertion.
        List children = getParent().getChildren();
        RecordContainer prev = ((RecordContainer) children
                .get(children.indexOf(this) - 1));
        Assert.assertEquals(4082, prev.getType());
        return prev;
    }

    public void read(PptDocument doc, int size, RecordStore store)
            throws IOException {
        first = doc.readInt();
        second = doc.readInt();
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
