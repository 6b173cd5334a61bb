/*
 * Container record built with type 1006 that caches its children of types 1007 and 4057 as they
 * are inserted. The cached atom drives the lookups. Its flags give the index, and its notes id
 * finds the related NotesContainer. Its master id finds the master page, which getShapeList
 * follows through containers of this type until it reaches one of type 1016. The model's
 * containsShape decides whether this counts as a master. It also decides which layout factory is
 * used: SlideRecordWriter for masters, ShapeChildBinder otherwise.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.ContainerNode;
import com.quaridor.ext_transformer.office.NamedStyle;
import com.quaridor.ext_transformer.office.SectionElement;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.records.FlaggedRecord;
import com.quaridor.ext_transformer.ppt.records.SlideAtomRecord;

import java.util.List;

public class SlideContainer3 extends AbstractShapeFlags implements SectionElement {
  private SlideAtomRecord slideAtom2;
  private NamedRecord notesInfo;

  public SlideContainer3() {
    super(1006);
  }

  protected AbstractShapeCopier getLayoutFactory() {
    return ((PresentationModel)getLink()).containsShape(this)
           ? (AbstractShapeCopier)new SlideRecordWriter()
           : new ShapeChildBinder();
  }

  protected Object clone() {
    final SlideContainer3 result = (SlideContainer3)super.clone();
    // The clone drops both cached child references.
    result.slideAtom2 = null;
    result.notesInfo = null;
    return result;
  }

  public void insertChild(Record record, int index) {
    super.insertChild(record, index);
    switch (record.getType()) {
      case 1007:
        slideAtom2 = (SlideAtomRecord)record;
        break;
      case 4057:
        notesInfo = (NamedRecord)record;
        break;
      default:;
    }
  }

  protected FlaggedRecord getShapeInfo() {
    return slideAtom2;
  }

  SlideAtomRecord getPlaceholder() {
    return slideAtom2;
  }

  public int getIndex() {
    return slideAtom2.getFlags2();
  }

  public ContainerNode getPageProperties() {
    return getSlideAtom();
  }

  public boolean hasSlide() {
    // A notes id of 0 counts as no linked notes page.
    return slideAtom2.getNotesId().intValue() != 0;
  }

  public NotesContainer getSlideAtom() {
    return (NotesContainer)findChild(2, slideAtom2.getNotesId());
  }

  public SlideContainer2 findMasterSlide() {
    final SlideContainer2 result = (SlideContainer2)findChild(1, slideAtom2.getMasterId());
    // For a master whose id resolves to nothing: a nonzero id gives null, while id 0 is filled in
    // from the model's placeholder of this page and the lookup runs again.
    if (result == null && isMaster()) {
      if (slideAtom2.getMasterId().intValue() != 0) {
        return null;
      }
      final PresentationModel model = (PresentationModel)getLink();
      slideAtom2.setMasterId(model.getShapeId((SlideContainer2)model.getPlaceholderOf(this)));
      return findMasterSlide();
    } else {
      return result;
    }
  }

  public DocumentLogic getShapeList() {
    SlideContainer2 layout = findMasterSlide();
    // Follows intermediate masters until a type 1016 page; findMasterSlide must not return null
    // here or this throws.
    if (layout.getType() != 1016) {
      layout = ((SlideContainer3)layout).getShapeList();
    }
    return (DocumentLogic)layout;
  }

  public List getTextLists(int start, int count) {
    return getShapeList().getTextLists(start, count);
  }

  public NamedStyle getSectionProperties() {
    return notesInfo;
  }

  public boolean isMaster() {
    return ((PresentationModel)getLink()).containsShape(this);
  }
}
