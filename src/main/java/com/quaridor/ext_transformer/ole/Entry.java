package com.quaridor.ext_transformer.ole;

import com.quaridor.ext_transformer.util.WrappedException;

import java.io.IOException;

/*
    This class represents an item in a directory entry.
*/

public abstract class Entry implements Cloneable, Comparable {
    protected DirectoryEntry parent;
    protected String name = "";

    protected Entry() {}

    public Object clone() {
        try {
            Entry e = (Entry)super.clone();
            e.parent = null;
            return e;
        } catch(CloneNotSupportedException e) {
            throw new WrappedException(e.getMessage());
        }
    }

    /**
        Gets the name of this entry, as set with {@link #setName}.
    */
    public String getName() {
        return name;
    }

    /**
        Returns true if this is a directory entry.
    */
    public boolean isDirectory() {
        return false;
    }

    /**
        Sets the name of this entry.
    */
    public void setName(String name) {
        if (name == null) {
            name = "";
        }
        if ((name.length()+1)*2 > 64) {
            throw new IllegalArgumentException("Name is too long: " + name);
        }
        if (parent != null) {
            // Note: Only one level of parent is checked
            parent.checkUniqueName(name);
        }
        this.name = name;
        if (parent != null) {
            parent.sortChildren();
        }
    }

    protected abstract void accept(EntryVisitor visitor) throws IOException;

    // orders by name length first, then by name
    public int compareTo(Object obj) {
        Entry e = (Entry)obj;
        int result = getName().length() - e.getName().length();
        if (result == 0) {
            result = getName().compareTo(e.getName());
        }
        return result;
    }

    public String toString() {
        return super.toString() + ":" + getName();
    }
}
