package com.quaridor.ext_transformer.ppt;

import java.io.IOException;

/**
 * Abstract atom (record that is not a container).
 */
public abstract class RecordAtom extends Record {
    /**
     * Stays 0 until setVersion is called; dumpRecord and Record.toString print it.
     */
    private short version;

    public RecordAtom(int type) {
        super(type);
    }

    /**
     * Indicates that atoms are not containers.
     * @return <code>false</code>
     */
    public boolean isContainer() {
        // Atoms never have children; RecordTreeVisitor sends them to visitAtom, and
        // Record.toString casts non-containers to RecordAtom.
        return false;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public short getVersion() {
        return version;
    }

    /**
     * Reads this record.
     * @param input the input stream
     * @param size the size of the record
     * @param store the record store
     * @throws IOException if an I/O error occurs
     */
    public abstract void read(PptDocument input, int size, RecordStore store)
            throws IOException;
}
