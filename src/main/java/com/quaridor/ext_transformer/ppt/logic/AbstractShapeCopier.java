package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.NoOpVisitor;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordUtils;
import com.quaridor.ext_transformer.ppt.records.ExternalObjectAtom;
import com.quaridor.ext_transformer.ppt.records.IdentifierHolder;
import com.quaridor.ext_transformer.ppt.records.IntegerRecord;
import com.quaridor.ext_transformer.ppt.records.ShapeAtomRecord;
import com.quaridor.ext_transformer.util.IntCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cuts or copies records out of one presentation and pastes them into another. attachTo takes the
 * record (detached, or a detached copy) and notes the pictures, external objects, sounds and
 * fonts it uses; copyInto adds it under the target presentation, points it at that presentation's
 * copies of them and, when asked, gives its shapes new ids there.
 */
public abstract class AbstractShapeCopier implements Positioned {
  protected Record target;
  /** Picture index (pib) in the source presentation to the allocator that copies the picture. */
  protected Map pictures;
  protected Map exObjs;
  protected Map sounds;
  protected BlipRemapper fonts;
  /** The records pasted; a single target is [target]. */
  protected List shapes;

  protected AbstractShapeCopier() {
  }

  protected AbstractShapeCopier(Record target, Map pictures, Map exObjs, Map sounds, BlipRemapper fonts,
      List shapes) {
    this.target = target;
    this.pictures = pictures;
    this.exObjs = exObjs;
    this.sounds = sounds;
    this.fonts = fonts;
    this.shapes = shapes;
    if (shapes == null && target != null) {
      this.shapes = new ArrayList();
      this.shapes.add(target);
    }
  }

  public Positioned attachTo(Record source, boolean detach) {
    collectReferences(java.util.Collections.singletonList(source));
    target = RecordUtils.detachOrCopy(source, detach);
    shapes = new ArrayList();
    shapes.add(target);
    return this;
  }

  public Positioned attachAll(List records, boolean detach) {
    collectReferences(records);
    shapes = RecordUtils.detachOrCopyAll(records, detach);
    target = shapes.isEmpty() ? null : (Record) shapes.get(0);
    return this;
  }

  /**
   * Adds target under doc, then points it at that presentation's copies of what it references;
   * with renumber its shapes get new ids from its drawing.
   */
  protected void copyInto(RecordContainer doc, Record target, boolean renumber) {
    doc.addChild(target);
    remapReferences(target);
    if (renumber && target instanceof SlideContainer2) {
      final ExternalObjectAtom drawing = PptRecordUtil.getSlideInfo((SlideContainer2) target);
      final StyleDocument document = (StyleDocument) doc;
      if (drawing != null) {
        new NoOpVisitor() {
          public int countChildren(RecordContainer container) {
            if (container instanceof ShapeWithProperties) {
              ((ShapeWithProperties) container).getOptions().setRefId(IntCache.box(document.allocatePersistId(drawing)));
            }
            return 0;
          }
        }.visit(target);
      }
    }
  }

  /**
   * Points records already pasted at their presentation's copies of what they reference.
   */
  protected void copyAll(List records) {
    for (Iterator i = records.iterator(); i.hasNext();) {
      remapReferences((Record) i.next());
    }
  }

  /**
   * Notes, while the records still belong to their presentation, the pictures (pib), external
   * objects (3009 references), sounds (sound id references) and fonts they use.
   */
  private void collectReferences(List records) {
    pictures = new HashMap();
    exObjs = new HashMap();
    sounds = new HashMap();
    fonts = null;
    for (Iterator i = records.iterator(); i.hasNext();) {
      final Record record = (Record) i.next();
      if (!(record.getLink() instanceof PresentationModel)) {
        continue;
      }
      final PresentationModel source = (PresentationModel) record.getLink();
      new NoOpVisitor() {
        public int countChildren(RecordContainer container) {
          Object pib = container instanceof ShapeWithProperties ? ((ShapeWithProperties) container).valueAt(260) : null;
          if (pib instanceof Integer && ((Integer) pib).intValue() > 0 && !pictures.containsKey(pib)) {
            ShapeAtomRecord entry = source.getStyleById((Integer) pib);
            if (entry != null && entry.getPicture() != null) {
              pictures.put(pib, new ColorIndexAllocator(entry.getPicture()));
            }
          }
          return 0;
        }

        public void visitAtom(RecordAtom atom) {
          Integer id = atom instanceof IdentifierHolder ? ((IdentifierHolder) atom).getIdentifier() : null;
          if (atom.getType() == 3009) {
            Integer exObj = ((IntegerRecord) atom).getIntegerValue();
            if (!exObjs.containsKey(exObj) && source.getShapeRecord(exObj) != null) {
              exObjs.put(exObj, ShapePropertyCopier.fromShape(source.getShapeRecord(exObj), false));
            }
          } else if (id != null && id.intValue() > 0 && !sounds.containsKey(id) && source.getShapeIdRecord(id) != null) {
            sounds.put(id, PlaceholderFinder.of(source.getShapeIdRecord(id), false));
          }
        }
      }.visit(record);
      if (fonts == null) {
        Set fontIds = new HashSet();
        for (Iterator f = PptRecordUtil.iterateChildren(source); f.hasNext();) {
          fontIds.add(IntCache.box(((Record) f.next()).getInstance()));
        }
        fonts = BlipRemapper.ofSelected(source, fontIds);
      }
    }
  }

  /**
   * Points target, now under its new presentation, at that presentation's copies of what
   * collectReferences noted.
   */
  private void remapReferences(Record target) {
    new NoOpVisitor() {
      public int countChildren(RecordContainer container) {
        if (container instanceof ShapeWithProperties && pictures != null) {
          ShapeWithProperties shape = (ShapeWithProperties) container;
          ColorIndexAllocator allocator = (ColorIndexAllocator) pictures.get(shape.valueAt(260));
          if (allocator != null) {
            shape.setProperty(260, allocator.findOrAddColor(shape));
          }
        }
        return 0;
      }

      public void visitAtom(RecordAtom atom) {
        if (atom.getType() == 3009 && exObjs != null && exObjs.containsKey(((IntegerRecord) atom).getIntegerValue())) {
          IntegerRecord ref = (IntegerRecord) atom;
          ref.setIntegerValue(((ShapePropertyCopier) exObjs.get(ref.getIntegerValue())).copyShapeId(atom));
        } else if (atom instanceof IdentifierHolder && sounds != null
            && sounds.containsKey(((IdentifierHolder) atom).getIdentifier())) {
          IdentifierHolder ref = (IdentifierHolder) atom;
          ref.setIdentifier(((PlaceholderFinder) sounds.get(ref.getIdentifier())).findIndex(atom));
        }
      }
    }.visit(target);
    if (fonts != null) {
      final Map fontMap = fonts.remapPictures(target);
      new ColorIndexMapper() {
        public int mapIndex(int oldIndex, int level, int prop) {
          Record font = (Record) fontMap.get(IntCache.box(oldIndex));
          return font != null ? font.getInstance() : oldIndex;
        }
      }.visit(target);
    }
  }
}
