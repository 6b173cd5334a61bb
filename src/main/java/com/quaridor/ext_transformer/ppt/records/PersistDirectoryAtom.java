/*
 * Holds a base id, a flags word and a list of Cluster entries, each pairing a persist id with an
 * offset. read builds the list from the body and clone gives the copy fresh Cluster objects.
 * getClusters exposes a read-only view, and setCluster grows the list with zero placeholders as
 * needed.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PersistDirectoryAtom extends RecordAtom {
    private int baseId;
    private int reserved;
    private int flags;

    private List clusters;

    public PersistDirectoryAtom() {
        super(61446);        
    }

    protected Object clone()
    {
        PersistDirectoryAtom copy = (PersistDirectoryAtom)super.clone();
        if (clusters != null) {
            copy.clusters = new ArrayList();
            for (Iterator i = clusters.iterator(); i.hasNext();) {
                Cluster entry = (Cluster)i.next();
                // New Cluster objects mean setPersistId or setOffset on the copy's entries leave
                // this record's entries unchanged.
                copy.clusters.add(new Cluster(entry.getPersistId(), entry.getOffset()));
            }
        }
        return copy;
    }

    public void read(PptDocument in, int length, RecordStore store) throws IOException {
        baseId = in.readInt();
        int count = in.readInt() - 1;   // the stored count is one more than the number of cluster entries
        reserved = in.readInt();
        flags = in.readInt();
        // Each cluster takes eight bytes after a 16-byte header. A length of 40 must therefore go
        // with three clusters and a stored count of 4.
        Assert.assertEquals(count, (length - 16) / 8);
        clusters = new ArrayList();
        for (int i = 0; i < count; i++) {
            clusters.add(new Cluster(in.readInt(), in.readInt()));
        }
    }

    public static class Cluster {
        protected int persistId;
        protected int offset;

        public Cluster(int id, int offset) {
            this.persistId = id;
            this.offset = offset;
        }

        public int getPersistId() {
            return persistId;
        }

        public void setPersistId(int persistId) {
            this.persistId = persistId;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public String toString() {
            return "" + persistId + " => " + offset;
        }
    }

    public int getBaseId() {
        return baseId;
    }

    public void setBaseId(int baseId) {
        this.baseId = baseId;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public List getClusters()
    {
        // The view wraps the live list, so later setCluster calls show through it.
        return Collections.unmodifiableList(clusters);
    }

    public void setCluster(int index, Cluster cluster)
    {
        // Pads with (0, 0) clusters until index exists. With two entries, setCluster(4, c) adds
        // indexes 2, 3 and 4, then replaces index 4 with c.
        for (int size = clusters.size(); size <= index; size++) {
            clusters.add(new Cluster(0, 0));
        }
        clusters.set(index, cluster);
    }
}
