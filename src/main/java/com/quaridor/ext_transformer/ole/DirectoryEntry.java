package com.quaridor.ext_transformer.ole;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
    This class represents a directory entry in a document.  A directory stores
    a set of document entry classes (StreamEntries or DirectoryEntries) that
    are implicitly maintained in name-sorted order.
*/
public class DirectoryEntry extends Entry {
    private List children = new ArrayList();
    private ClassId classId = ClassId.NIL;
    private Date creationDate, modifiedDate;

    private static class PsRef {
        Entry e;
    }

    public StreamEntry getStream(final String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        try {
            final PsRef ref = new PsRef();
            accept(new VisitorAdapter() {
                public void visit(StreamEntry entry) {
                    if (entry.parent == DirectoryEntry.this && entry.getName().equals(name)) {
                        ref.e = entry;
                    }
                }
            });
            return (StreamEntry)ref.e;
        } catch(IOException e) {
            return null;
        }
    }

    public DirectoryEntry getDirectory(final String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        try {
            final PsRef ref = new PsRef();
            accept(new VisitorAdapter() {
                public void visit(DirectoryEntry entry) {
                    if (entry.getName().equals(name)) {
                        ref.e = entry;
                    }
                }
            });
            return (DirectoryEntry)ref.e;
        } catch(IOException e) {
            return null;
        }
    }

    public Object clone() {
        DirectoryEntry e = (DirectoryEntry)super.clone();
        e.children = new ArrayList(children.size());
        for (Iterator i = children.iterator(); i.hasNext();) {
            e.children.add(((Entry)i.next()).clone());
        }
        e.creationDate = getCreationDate();
        e.modifiedDate = getModifiedDate();
        return e;
    }

    /**
        Returns true since this is a directory entry.
    */
    public boolean isDirectory() {
        return true;
    }

    void checkUniqueName(String name) {
        for (Iterator i = children.iterator(); i.hasNext();) {
            Entry e = (Entry)i.next();
            if (e.getName().equals(name)) {
                throw new IllegalArgumentException("Duplicate name: " + name);
            }
        }
    }

    /**
        Adds an entry to a directory.  If the specified entry already has a
        parent, the entry is cloned and the clone is added.  If an entry with
        the same name already exists, an exception is thrown.
    */
    public void addEntry(Entry entry) {
        if (entry.parent == this) {
            return;
        }
        checkUniqueName(entry.getName());
        if (entry.parent != null) {
            entry = (Entry)entry.clone();
        }
        entry.parent = this;
        children.add(entry);
        // assumes that children was in sorted order before
        if (children.size() > 1 &&
          entry.compareTo(children.get(children.size()-2)) < 0) {
            sortChildren();
        }
    }

    void sortChildren() {
        Collections.sort(children);
    }

    public void accept(EntryVisitor visitor) throws IOException {
        for (Iterator i = children.iterator(); i.hasNext();) {
            ((Entry)i.next()).accept(visitor);
        }
        visitor.visit(this);
    }

    /**
        Sets the class ID of this directory.  If <code>null</code>, the class ID
        is reset to {@link ClassId#NIL}.
    */
    public void setClassId(ClassId classId) {
        if (classId == null) {
            classId = ClassId.NIL;
        }
        this.classId = classId;
    }

    /**
        Gets the creation date.
    */
    public Date getCreationDate() {
        return copyDate(creationDate);
    }

    /**
        Gets the last modification date.
    */
    public Date getModifiedDate() {
        return copyDate(modifiedDate);
    }

    /**
        Sets the creation date.
    */
    public void setCreationDate(Date creationDate) {
        this.creationDate = copyDate(creationDate);
    }

    /**
        Sets the last modification date.
    */
    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = copyDate(modifiedDate);
    }

    private Date copyDate(Date date) {
        return date != null ? new Date(date.getTime()) : null;
    }
}
