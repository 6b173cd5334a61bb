/*
 * Reads a user edit record of type 4085 and follows its two offsets: one to a persist directory
 * block and one to the previous edit. Each offset is resolved through the RecordStore by stream
 * name against the root container. Previous edits chain this way until an offset of 0 ends the
 * chain. clone gives the copy detached copies of both linked records.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class UserEditAtom extends RecordAtom
{
    private int lastSlideId;
    private int version2;
    private Integer documentRef;
    private int maxPersistWritten;
    private int lastViewType;
    private short flags;
    private UserEditAtom previousEdit;
    private PersistPtrIncrementalBlock persistDirectory;

    public UserEditAtom()
    {
        super(4085);
    }

    protected Object clone()
    {
        UserEditAtom copy = (UserEditAtom)super.clone();
        if (previousEdit != null) {
            copy.previousEdit = (UserEditAtom)previousEdit.copyDetached();
        }
        if (persistDirectory != null) {
            copy.persistDirectory = (PersistPtrIncrementalBlock)persistDirectory.copyDetached();
        }
        return copy;
    }

    public UserEditAtom getPreviousEdit()
    {
        return previousEdit;
    }

    public PersistPtrIncrementalBlock getPersistDirectory()
    {
        return persistDirectory;
    }

    public Integer getDocumentRef()
    {
        return documentRef;
    }

    public void read(PptDocument in,
                     int length,
                     RecordStore store)
        throws IOException
    {
        lastSlideId = in.readInt();
        version2 = in.readInt();
        // Offsets are read unsigned into longs, so values at or above 2^31 stay positive.
        long previousEditOffset = in.readUnsignedInt();
        long persistDirectoryOffset = in.readUnsignedInt();
        documentRef = IntCache.box(in.readInt());
        maxPersistWritten = in.readInt();
        lastViewType = in.readShort();
        flags = in.readShort();
        RecordContainer root = store.getRoot();
        // The casts require the record found at each offset to be of the expected type. The
        // persist directory is looked up on every read.
        persistDirectory = (PersistPtrIncrementalBlock)
            store.addEntry("PowerPoint Document",
                           persistDirectoryOffset,
                           root);
        // An offset of 0 marks the first edit, so no lookup happens and previousEdit stays null.
        if (previousEditOffset != 0) {
            previousEdit = (UserEditAtom)
                store.addEntry("PowerPoint Document",
                               previousEditOffset, 
                               root);
        }
    }

    public String toString()
    {
        // The flags short is printed under the label unknown.
        return
            "UserEditAtom{"
            + "lastSlideId=" + lastSlideId
            + ",version=" + version2
            + ",documentRef=" + documentRef
            + ",maxPersistWritten=" + maxPersistWritten
            + ",lastViewType=" + lastViewType
            + ",unknown=" + flags
            + "}";
    }
}
