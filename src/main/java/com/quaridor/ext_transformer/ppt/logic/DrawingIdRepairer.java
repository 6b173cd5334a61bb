package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.records.ExternalObjectAtom;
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

  public static void repair(PersistDirectoryAtom dgg) {
    if (dgg == null) {
      return;
    }
    int maxId = 0;
    for (Iterator i = dgg.getClusters().iterator(); i.hasNext();) {
      maxId = Math.max(maxId, ((PersistDirectoryAtom.Cluster) i.next()).getPersistId());
    }
    repair(PptRecordUtil.findRootContainer(dgg), dgg, new HashSet(), new int[] {maxId});
  }

  private static void repair(RecordContainer parent, PersistDirectoryAtom dgg, Set seen, int[] maxId) {
    for (Iterator i = parent.getChildren().iterator(); i.hasNext();) {
      Record child = (Record) i.next();
      if (child instanceof RecordContainer) {
        repair((RecordContainer) child, dgg, seen, maxId);
      } else if (child.getType() == 61448) {
        ExternalObjectAtom drawing = (ExternalObjectAtom) child;
        int id = drawing.getInstance();
        if (id == 0 || seen.contains(IntCache.box(id))) {
          id = ++maxId[0];
          drawing.setInstance((short) id);
          dgg.setCluster(dgg.getClusters().size(), new PersistDirectoryAtom.Cluster(id, 0));
        }
        seen.add(IntCache.box(id));
        maxId[0] = Math.max(maxId[0], id);
      }
    }
  }
}
