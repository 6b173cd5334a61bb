/*
 * Container record of type 61443 that caches its first child of type 61444 as the shape atom, and
 * that atom's child found by SLIDE_ATOM_TYPE as the anchor. The cached atom supplies drawing data
 * and the shape, and the anchor supplies bounds. iterator2 walks the later children of types 61443
 * and 61444. getBody returns the parent when it has this type too, and getParent3 finds the
 * enclosing slide container.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.DocumentElement;
import com.quaridor.ext_transformer.office.DrawingContainer;
import com.quaridor.ext_transformer.office.Shape2;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordListener;
import com.quaridor.ext_transformer.ppt.records.RectangleRecord2;
import com.quaridor.ext_transformer.ppt.records.SlideListContainer;
import com.quaridor.ext_transformer.util.FilteringIterator;
import com.quaridor.ext_transformer.util.Predicate;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

public class ShapeContainer extends RecordContainer implements DrawingDataHolder, RecordListener, DrawingContainer {
  private ShapeWithProperties shapeAtom;
  private RectangleRecord2 anchor;

  public ShapeContainer() {
    super(61443);
  }

  public DocumentElement getParent3() {
    return PptRecordUtil.getSlideContainer(this);
  }

  protected Object clone() {
    // Cached references are cleared in the clone and are set again only through insertChild.
    final ShapeContainer result = (ShapeContainer)super.clone();
    result.shapeAtom = null;
    result.anchor = null;
    return result;
  }

  public void insertChild(Record record, int index) {
    // Only the first type 61444 child is cached; later ones leave shapeAtom and anchor as they
    // are.
    if (shapeAtom == null && record.getType() == 61444) {
      shapeAtom = (ShapeWithProperties)record;
      anchor = (SlideListContainer)StyleTypes.findChild(shapeAtom, StyleTypes.SLIDE_ATOM_TYPE);
    }
  }

  public void removeChild2(Record record) {
    // Removing the cached atom is refused, so shapeAtom and anchor stay in the tree.
    if (record == shapeAtom) {
      throw new UnsupportedOperationException();
    }
  }

  public ShapeWithProperties getDrawingData() {
    return shapeAtom;
  }

  public Shape2 getShape() {
    return (Shape2)shapeAtom;
  }

  public void setBounds(Rectangle2D bounds) {
    // Fills the given rectangle from the anchor, which insertChild must have cached.
    anchor.getRect(bounds);
  }

  public Iterator iterator2() {
    final Iterator children = getChildren().iterator();
    if (children.hasNext()) {
      children.next(); // skip first child
    }
    return new FilteringIterator(children, new Predicate() {
      public boolean test(Object arg) {
        switch (((Record)arg).getType()) {
          case 61443:
          case 61444:
            return true;
          default:
            return false;
        }
      }
    });
  }

  public DrawingContainer getBody() {
    final RecordContainer parent = getParent();
    // Returns null when the parent has any other type.
    if (parent.getType() == 61443) {
      return (DrawingContainer)parent;
    }
    return null;
  }
}
