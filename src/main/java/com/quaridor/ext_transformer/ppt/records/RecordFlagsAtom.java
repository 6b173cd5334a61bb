/*
 * Atom of type 4114 holding six small flag values; flagA and flagD start at 1 when no body is
 * read.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class RecordFlagsAtom extends RecordAtom {
    private int flagA = 1;
    private int flagB;
    private int flagC;
    private int flagD = 1;
    private int flagE;
    private int flagF;

    public RecordFlagsAtom() {
        super(4114);
    }

    public void read(PptDocument doc, int size, RecordStore store)
            throws IOException {
        // Layout is byte, byte, short, byte, byte, short: eight bytes, all read unsigned.
        flagA = doc.readUnsignedByte();
        flagB = doc.readUnsignedByte();
        flagC = doc.readUnsignedShort();
        flagD = doc.readUnsignedByte();
        flagE = doc.readUnsignedByte();
        flagF = doc.readUnsignedShort();
    }
}
