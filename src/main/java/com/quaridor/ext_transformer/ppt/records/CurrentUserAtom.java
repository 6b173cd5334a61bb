/*
 * Reads the current-user atom: it checks the fixed header, takes the user name, and uses the
 * stored offset to register the user-edit record of the "PowerPoint Document" stream with the
 * record store, which getDocumentRef then returns.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class CurrentUserAtom extends RecordAtom {
    private int docFileVersion;
    private int majorVersion;
    private int minorVersion;
    private short unknown1;
    private int unknown2;
    private String userName;
    private long magic;
    private UserEditAtom documentRef;

    public CurrentUserAtom() {
        super(4086);
    }

    /**
     * The clone gets its own detached copy of the referenced user-edit record.
     */
    protected Object clone() {
        CurrentUserAtom rec = (CurrentUserAtom) super.clone();
        if (documentRef != null)
            rec.documentRef = ((UserEditAtom) documentRef.copyDetached());
        return rec;
    }

    public UserEditAtom getDocumentRef() {
        return documentRef;
    }

    public void read(PptDocument doc, int size, RecordStore store)
            throws IOException {
        long pos = doc.readUnsignedInt();
        magic = doc.readInt();
        long offset = doc.readUnsignedInt();
        int nameLen = doc.readUnsignedShort();
        // A header size other than 20, an unexpected magic value or a name longer than 255 bytes
        // stops reading before any further field is consumed.
        if ((pos != 20) || (magic != -476987297) || (nameLen > 255))
            throw new IllegalStateException("Malformed CurrentUserAtom");

        docFileVersion = doc.readUnsignedShort();
        majorVersion = doc.readUnsignedByte();
        minorVersion = doc.readUnsignedByte();
        unknown1 = doc.readShort();
        byte[] name = new byte[nameLen];
        doc.readFully(name);
        // Each byte becomes one character, so a nameLen of 5 always gives a five-character name.
        userName = new String(name, "ISO-8859-1");
        unknown2 = doc.readInt();

        // The offset read earlier locates the record; the store's result is cast to UserEditAtom,
        // so any other type there throws ClassCastException.
        documentRef = ((UserEditAtom) store
                .addEntry("PowerPoint Document", offset, store.getRoot()));
    }

    public String toString() {
        return "CurrentUserAtom{" + "magic=" + magic + ",userName=" + userName
                + ",docFileVersion=" + docFileVersion + ",majorVersion="
                + majorVersion + ",minorVersion=" + minorVersion
                + ",unknown1=" + unknown1 + ",unknown2=" + unknown2 + "}";
    }
}
