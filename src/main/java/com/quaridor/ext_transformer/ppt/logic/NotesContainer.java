/*
 * Container record built with type 1008 that keeps its child of type 1009 as header and resolves
 * related pages through it. The model's header record acts as the master: for it findMasterSlide
 * returns null and getLayoutFactory yields a NotesMasterEditor. Any other instance gets NotesLogic
 * and reports that header record as its master. getSlide2 and getShapeList look records up by the
 * header's slide id, and getTextLists falls back to the model's default styles when no shape list
 * is found.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.ContainerNode;
import com.quaridor.ext_transformer.office.SectionElement;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.records.FlaggedRecord;
import com.quaridor.ext_transformer.ppt.records.KeyValueRecord;
import com.quaridor.ext_transformer.ppt.records.PersistIdAtom;

import java.util.List;

public class NotesContainer extends AbstractShapeFlags implements ContainerNode {
  /**
   * The last inserted child of type 1009; many lookups below call it without a null check.
   */
  private PersistIdAtom header;

  public NotesContainer() {
    super(1008);
  }

  protected AbstractShapeCopier getLayoutFactory() {
    return ((PresentationModel)getLink()).getHeaderRecord() == this
            ? (AbstractShapeCopier)new NotesMasterEditor()
            : new NotesLogic();
  }

  protected Object clone() {
    final NotesContainer result = (NotesContainer)super.clone();
    // The clone drops the reference so it does not share the original's header.
    result.header = null;
    return result;
  }

  public void insertChild(Record record, int index) {
    super.insertChild(record, index);
    if (record.getType() == 1009) {
      header = (PersistIdAtom)record;
    }
  }

  protected FlaggedRecord getShapeInfo() {
    return header;
  }

  PersistIdAtom getHeader() {
    return header;
  }

  public SectionElement getSlide() {
    return getSlide2();
  }
  
  public SlideContainer3 getSlide2() {
    // The master returns null; any other instance needs header set by now.
    if (findMasterSlide() == null) {
      return null;
    }
    return (SlideContainer3)findChild(0, header.getSlideId());
  }
  
  public DocumentLogic getShapeList() {
    final SlideContainer3 slide = getSlide2();
    if (slide != null) return slide.getShapeList();
    // With no slide, the same slide id is looked up with first argument 1 instead of 0.
    return (DocumentLogic)findChild(1, header.getSlideId());
  }

  public SlideContainer2 findMasterSlide() {
    final NotesContainer masterHeader = ((PresentationModel)getLink()).getHeaderRecord();
    return this == masterHeader ? null : masterHeader;
  }

  /**
   * A notes master whose notes atom names no main master (as LibreOffice writes it) takes the
   * document's default text styles, as a main master does for text type 4.
   */
  public List getTextLists(int start, int count) {
    final DocumentLogic shapeList = getShapeList();
    if (shapeList != null) return shapeList.getTextLists(start, count);
    // Start 3 has no default; start 1 gives the value records and any other start the key records,
    // and count is ignored on this path.
    if (start == 3) return null;
    final KeyValueRecord defaults = ((PresentationModel)getLink()).getMasterShape();
    return start == 1 ? defaults.getValueRecords() : defaults.getKeyRecords();
  }
}
