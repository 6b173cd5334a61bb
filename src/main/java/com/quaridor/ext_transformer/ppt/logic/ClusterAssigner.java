/*
 * Tracks which persist-directory clusters belong to a slide while it is copied between documents.
 * attachTo scans the source directory for entries whose persist id equals the slide header's
 * instance value and records their index and offset in clusters. When detaching, it also blanks
 * those entries before the inherited attach runs. applyClusters then works on the target document:
 * it gives the header a free instance id, writes the recorded clusters under that id if every slot
 * they need is free, and passes the outcome to copyInto. clusters is filled by attachTo or the
 * constructor and read by applyClusters.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.records.ExternalObjectAtom;
import com.quaridor.ext_transformer.ppt.records.PersistDirectoryAtom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ClusterAssigner extends SlideCreator {
  /**
   * Each entry holds the source directory index in its persist-id slot plus the original offset;
   * null makes mergeClusters report failure.
   */
  protected List clusters;

  public ClusterAssigner(Record target, Map pictures, Map regions,
      Map shapes, BlipRemapper delegate, List clusters) {
    super(target, pictures, regions, shapes, delegate);
    this.clusters = clusters;
  }

  protected ClusterAssigner() {
  }

  public Positioned attachTo(Record src, boolean detach) {
    // A fresh list on every call, so clusters from an earlier attach are dropped.
    clusters = new ArrayList();
    final PersistDirectoryAtom dir = PptRecordUtil.findPersistDirectory(src);
    final ExternalObjectAtom header = PptRecordUtil.getSlideInfo(PptRecordUtil.getSlideContainer(src));
    final List clusArr = dir.getClusters();
    for (int i = 0, n = clusArr.size(); i < n; ++i) {
      final PersistDirectoryAtom.Cluster cluster = (PersistDirectoryAtom.Cluster)clusArr.get(i);
      if (cluster.getPersistId() == header.getInstance()) {
        // The index i replaces the persist id, so mergeClusters writes back to the same slot; e.g.
        // a match at index 3 with offset 120 is stored as (3, 120).
        clusters.add(new PersistDirectoryAtom.Cluster(i, cluster.getOffset()));
        if (detach) {
          // Detaching resets the entry to (0, 0), so the source directory no longer ties it to
          // this slide.
          dir.setCluster(i, new PersistDirectoryAtom.Cluster(0, 0));
        }
      }
    }
    if (detach) {
      // Decremented once per detaching call, whether zero, one or several entries matched.
      dir.setFlags(dir.getFlags() - 1);
    }
    return super.attachTo(src, detach);
  }

  protected void applyClusters(RecordContainer doc, Record page) {
    final PersistDirectoryAtom dir = PptRecordUtil.findPersistDirectory(doc);
    final ExternalObjectAtom header = PptRecordUtil.getSlideInfo(PptRecordUtil.getSlideContainer(page));
    // The instance is renumbered first because mergeClusters stores the clusters under
    // header.getInstance().
    header.setInstance((short)nextClusterId(dir, header.getInstance()));
    super.copyInto(doc, page, !mergeClusters(dir, header, clusters));
  }

  /**
   * Keeps id if it is nonzero and unused, otherwise returns one past the largest persist id; e.g.
   * ids {2, 5} give 6 for id 5 or 0, and 4 for id 4; an empty directory with id 0 gives 1.
   */
  private static int nextClusterId(PersistDirectoryAtom dir, int id) {
    final List clusArr = dir.getClusters();
    // a new id is needed when the given one is 0 or already in use
    boolean useId = (id == 0);
    int maxValue = 0;
    for (int i = 0, n = clusArr.size(); i < n; ++i) {
      final PersistDirectoryAtom.Cluster cluster = (PersistDirectoryAtom.Cluster)clusArr.get(i);
      maxValue = Math.max(cluster.getPersistId(), maxValue);
      useId = useId || (cluster.getPersistId() == id);
    }
    return useId ? (maxValue + 1) : id;
  }

  /**
   * All or nothing: the first loop fails with object type 0 on any slot that already holds a
   * nonzero persist id, and only if none does are the slots written; slots past the directory's
   * end count as free.
   */
  private static boolean mergeClusters(PersistDirectoryAtom doc, ExternalObjectAtom header, List clusters) {
    if (clusters == null) {
      header.setObjectType(0);
      return false;
    }
    int maxValue = 0;
    int minId = Integer.MAX_VALUE;
    final List clusArr = doc.getClusters();
    for (Iterator i = clusters.iterator(); i.hasNext();) {
      int pid = ((PersistDirectoryAtom.Cluster)i.next()).getPersistId();
      maxValue = Math.max(pid, maxValue);
      minId = Math.min(pid, minId);
      if (clusArr.size() > pid) {
        PersistDirectoryAtom.Cluster cluster = (PersistDirectoryAtom.Cluster)clusArr.get(pid);
        if (cluster.getPersistId() != 0) {
          header.setObjectType(0);
          return false;
        }
      }
    }
    for (Iterator i = clusters.iterator(); i.hasNext();) {
      final PersistDirectoryAtom.Cluster cluster = (PersistDirectoryAtom.Cluster)i.next();
      PersistDirectoryAtom.Cluster newCluster = new PersistDirectoryAtom.Cluster(header.getInstance(), cluster.getOffset());
      doc.setCluster(cluster.getPersistId(), newCluster);
    }
    // Raises the base id to at least object type + 1 and never lowers it.
    doc.setBaseId(Math.max(header.getObjectType() + 1, doc.getBaseId()));
    return true;
  }
}
