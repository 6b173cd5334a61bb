/*
 * Slide logic for records of type 1008, with page type 2, which also creates notes for a slide.
 * createNotes copies the template target, saves the layout and applies clusters to the copy,
 * copies style, and then links slide and notes through one shared id. When reading, attachTo sets
 * the notes id on the slide's placeholder to 0 before the shared attach step runs.
 */
package com.quaridor.ext_transformer.ppt.logic;

import static com.quaridor.ext_transformer.util.IntCache.box;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.util.Assert;

import java.util.List;
import java.util.Map;

public class NotesLogic extends AbstractSlideLogic {
  public NotesLogic() {
  }

  public NotesLogic(Record target,
                      Map recordIndexes,
                      Map shapeIds,
                      Map fileOffsets,
                      BlipRemapper fileOffsetMap,
                      List root,
                      ShapeOffsetTracker slideHelper,
                      SlideContainer layoutHelper) {
    super(target, recordIndexes, shapeIds, fileOffsets, fileOffsetMap, root,
          slideHelper, layoutHelper);
  }

  /**
   * Shorter form for callers without index maps or a root list; those are passed on as null.
   */
  public NotesLogic(Record target,
                    BlipRemapper fileOffsetMap,
                    ShapeOffsetTracker slideHelper,
                    SlideContainer layoutHelper) {
    this(target, null, null, null, fileOffsetMap, null, slideHelper, layoutHelper);
  }

  protected int getPageType() {
    return 2;
  }

  public Positioned attachTo(Record source, boolean read) {
    Assert.assertEquals(1008, source.getType());
    if (read) {
      NotesContainer notes = (NotesContainer) source;
      notes.getSlide2().getPlaceholder().setNotesId(box(0));
    }
    return super.attachTo(source, read);
  }

  /**
   * Throws IllegalStateException if the slide already has a slide atom. When the presentation has
   * no header record, a notes master is first made from placeholder 0. The slide's shape id then
   * becomes the notes' header slide id, the notes' own shape id and the slide placeholder's notes
   * id. For example, a slide with id 12 yields notes whose header slide id and shape id are both
   * 12, and the slide's notes id becomes 12.
   */
  public NotesContainer createNotes(SlideContainer3 slide) {
    if (slide.getSlideAtom() != null) {
      throw new IllegalStateException("Slide already has notes");
    }
    PresentationModel pptFile = (PresentationModel) slide.getLink();
    if (pptFile.getHeaderRecord() == null) {
      MasterTemplates.getDocumentInfo().createNotesMaster(pptFile.getPlaceholder(0));
    }
    NotesContainer notes = (NotesContainer) target.copyDetached();
    // The slide argument is null, so the layout is saved without a particular slide; this runs
    // before copyStyleFrom and the id links below.
    super.applyWithLayout(pptFile, notes, null);
    notes.copyStyleFrom();
    Integer id = pptFile.getShapeId((SlideContainer2) slide);
    notes.getHeader().setSlideId(id);
    // Associate the slide with the notes.
    slide.getPlaceholder().setNotesId(id);
    pptFile.setShapeId(notes, id);
    return notes;
  }
}
