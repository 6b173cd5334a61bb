package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.NoOpVisitor;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.records.PersistDirectoryAtom;
import com.quaridor.ext_transformer.util.IntCache;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Gives every drawing (61448, whose instance is its drawing id) a non-zero id of its own. A
 * drawing with id 0, or with the id of an earlier drawing, gets one past the largest id in use and
 * a cluster in the drawing group for it.
 */
public class DrawingIdRepairer {
  private DrawingIdRepairer() {
  }

  public static void repair(final PersistDirectoryAtom dgg) {
    if (dgg == null) {
      return;
    }
    new NoOpVisitor() {
      private final Set seen = new HashSet();
      private int maxId = largestClusterId(dgg);

      public void visitAtom(RecordAtom atom) {
        if (atom.getType() == 61448) {
          int id = atom.getInstance();
          if (id == 0 || seen.contains(IntCache.box(id))) {
            id = ++maxId;
            atom.setInstance((short) id);
            dgg.setCluster(dgg.getClusters().size(), new PersistDirectoryAtom.Cluster(id, 0));
          }
          seen.add(IntCache.box(id));
          maxId = Math.max(maxId, id);
        }
      }
    }.visit(PptRecordUtil.findRootContainer(dgg));
  }

  private static int largestClusterId(PersistDirectoryAtom dgg) {
    int maxId = 0;
    for (Iterator i = dgg.getClusters().iterator(); i.hasNext();) {
      maxId = Math.max(maxId, ((PersistDirectoryAtom.Cluster) i.next()).getPersistId());
    }
    return maxId;
  }
}
