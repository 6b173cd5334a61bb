/*
 * Base of every record in a tree, holding its type, instance number, containing parent and a link
 * container, with subclasses deciding whether it is an atom or a container. A clone starts with no
 * parent or link, and copyDetached then passes it to TreeWalker.walk. removeFromParent calls
 * TreeWalker.walkTopLevel before unhooking the record.
 */
package com.quaridor.ext_transformer.ppt;

import com.quaridor.ext_transformer.util.WrappedException;

public abstract class Record implements Cloneable {
    private int type;

    protected RecordContainer parent;

    /**
     * RecordTreeUtils.findRootContainer reads this and expects it to be the root container, whose
     * type is -1.
     */
    protected RecordContainer link;

    private short instance;

    public Record(int type) {
        this.type = type;
    }

    public abstract boolean isContainer();

    protected Object clone() {
        try {
            Record copy = (Record) super.clone();
            // Clearing both references keeps the copy out of the source record's tree.
            copy.link = null;
            copy.parent = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Requires a non-null parent, since it calls parent.removeChild directly.
     */
    public void removeFromParent() {
        TreeWalker.walkTopLevel(this);
        parent.removeChild(this);
        parent = null;
    }

    public Record copyDetached() {
        Record copy = (Record) clone();
        TreeWalker.walk(copy);
        return copy;
    }

    public RecordContainer getParent() {
        return parent;
    }

    public RecordContainer getLink() {
        return link;
    }

    protected void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setInstance(short instance) {
        this.instance = instance;
    }

    public short getInstance() {
        return instance;
    }

    public String toString() {
        final int type = getType();
        // Atoms also get their version, e.g. type 10 gives
        // "Unknown10{type=0xa,instance=0,version=0}".
        return "Unknown" + type + "{type=0x" + Integer.toHexString(type) + ",instance="
                + getInstance() + (isContainer() ? "" : (",version=" + ((RecordAtom) this)
                .getVersion())) + "}";
    }

}
