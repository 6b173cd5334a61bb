/*
 * Atom of type 2041 that reads two unsigned bytes and records the document's root as the container
 * it refers to.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class ContainerRefRecord extends RecordAtom {
    private int firstByte;
    private int secondByte;
    private SizedRecord containerRef;

    public ContainerRefRecord() {
        super(2041);
    }

    /**
     * Gives the clone its own detached copy of the referenced record instead of sharing it.
     */
    protected Object clone() {
        ContainerRefRecord rec = (ContainerRefRecord) super.clone();
        if (containerRef != null)
            rec.containerRef = (SizedRecord) containerRef.copyDetached();
        return rec;
    }

    public SizedRecord getContainerRef() {
        return containerRef;
    }

    public void read(PptDocument doc, int size, RecordStore store)
            throws IOException {
        firstByte = doc.readUnsignedByte();
        secondByte = doc.readUnsignedByte();

        // The reference comes from the document's state at read time, not from the two bytes just
        // read.
        containerRef = ((SizedRecord) doc.getRoot());
    }
}
