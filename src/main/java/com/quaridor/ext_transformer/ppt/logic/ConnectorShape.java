/*
 * Copies a TextContent shape through the rectangle copier and then repairs the copy. Before the
 * inherited attach, a detach of a shape whose depth is a valid style clears property 769 on
 * matching shapes of pages sharing its master. If the source has a text record, its paragraphs are
 * captured first. After the copy, they replace the copy's text record. Shapes with document info
 * then drop the record found at typeCodes and property 769, and inherit any property they lack
 * from their master shape.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.OfficeHelper;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordUtils;
import com.quaridor.ext_transformer.ppt.records.IntAtom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConnectorShape extends RectangleCopier {
  /**
   * Type path given to findByPath to find the child removed from shapes with document info.
   */
  private static final int[] typeCodes = {61457, 3011};
  private ShapeOffsetTracker layout;

  public ConnectorShape(TextContent link, BlipRemapper resolver) {
    // Short form leaves the maps, cluster list and layout tracker null.
    this(link, null, null, null, resolver, null, null);
  }

  public ConnectorShape(TextContent link, Map pictures, Map regions, Map shapes,
                        BlipRemapper delegate, List clusters,
                        ShapeOffsetTracker layout) {
    super(link, pictures, regions, shapes, delegate, clusters);
    this.layout = layout;
  }

  public ConnectorShape() {
  }

  public Positioned attachTo(Record src, boolean detach) {
    final TextContent link = (TextContent)src;
    // These values are sampled from the source before the inherited attach; the steps after it act
    // on this.target, the copy.
    boolean attached = link.hasDocumentInfo();
    final TextContent master = (TextContent)link.getMasterShape();
    final PresentationModel model = (PresentationModel)link.getLink();
    final SlideContainer2 master2 = link.getStorage();
    if (detach && ShapeAnchor.isValidStyle(link.getDepth())) {
      resetConnectors(link, false);
    }
    // A null list skips the text rebuild below.
    final List extraText = link.getTextRecord() != null ? link.getParagraphs() : null;
    super.attachTo(link, detach);
    final TextContent result = (TextContent)this.target;
    if (extraText != null) {
      final IntAtom styleSource = result.getTextRecord();
      final List newLevels = new ArrayList();
      // The first paragraph is always copied, so the source keeps it even on a detach; extraText
      // must be non-empty or get(0) throws.
      newLevels.add(((Record)extraText.get(0)).copyDetached());
      // The remaining paragraphs go through their own ArrayList rather than a subList view of
      // extraText.
      newLevels.addAll(RecordUtils.detachOrCopyAll(new ArrayList(extraText.subList(1, extraText.size())), detach));
      // New paragraphs are added to the old text record's parent before that record is removed,
      // while getParent still reaches it.
      RecordUtils.addAll(styleSource.getParent(), newLevels);
      styleSource.removeFromParent();
    }
    if (attached) {
      PptRecordUtil.findByPath(result, typeCodes).removeFromParent();
      result.removeProperty(769);
      if (master != null) {
        // Properties the copy already has keep their values; only missing ids are taken from the
        // master, then 511 and 447 are removed.
        for (Iterator i = master.getPropertyIds(); i.hasNext();) {
          int valueCode = ((Integer)i.next()).intValue();
          if (!result.hasProperty(valueCode)) {
            result.setProperty(valueCode, master.valueAt(valueCode));
          }
        }
        result.removeProperty(511);
        result.removeProperty(447);
      }
    }
    return this;
  }

  /**
   * Visits the pages whose master is source's storage: the paragraphs from OfficeHelper when that
   * storage has type 1008, otherwise the model's sections. On their type 61444 shapes with
   * document info, it acts only where having a master shape differs from attached and the
   * normalized mapped depth equals source's normalized depth. It then sets 769 to source's ref id
   * if attached, or removes it; with attached false, only shapes that have a master shape are
   * touched.
   */
  private static void resetConnectors(TextContent source, boolean attached) {
    final PresentationModel model = (PresentationModel)source.getLink();
    final SlideContainer2 master = source.getStorage();
    final boolean isMaster = master.getType() == 1008;
    final int pos = ShapeAnchor.normalizeFlag(source.getDepth());
    for (Iterator i = isMaster ? OfficeHelper.iterateParagraphs(model) : model.getSections().iterator(); i.hasNext();) {
      final SlideContainer2 slide = (SlideContainer2)i.next();
      if (slide.findMasterSlide() != master) {
        continue;
      }
      for (Iterator j = slide.getShapes().iterator(); j.hasNext();) {
        final Record shape = (Record)j.next();
        if (shape.getType() != 61444) {
          continue;
        }
        final TextContent content =  (TextContent)shape;
        if (!content.hasDocumentInfo()) {
          continue;
        }
        if ((content.getMasterShape() != null) ^ attached) {
          if (ShapeAnchor.normalizeFlag(ShapeAnchor.mapFromPptType(content.getDepth())) == pos) {
            if (attached) {
              content.setProperty(769, source.getOptions().getRefId());
            } else {
              content.removeProperty(769);
            }
          }
        }
      }
    }
  }
}
