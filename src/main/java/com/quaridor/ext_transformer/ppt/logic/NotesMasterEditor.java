/*
 * Attaches slide logic to a notes-master record of type 1008 and creates notes masters in other
 * documents. When cutting, attachTo refuses a presentation that has extra shapes and resets the
 * document record's XScale to 0 before delegating. createNotesMaster copies the inherited target
 * into a document that has no header record yet, points its header at the given slide's shape id,
 * applies clusters and stores the new master's integer on the document record.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

public class NotesMasterEditor extends AbstractSlideLogic{
  public Positioned attachTo(com.quaridor.ext_transformer.ppt.Record record, boolean cut){
    Assert.assertEquals(1008, record.getType());
    if(cut){
      PresentationModel oldDocument = (PresentationModel)record.getLink();
      if(oldDocument.hasExtraShapes()){
        throw new IllegalStateException("Cannot cut notes master from presentation with notes");
      }
      // The reset is done only for a cut, not for a copy, and before the superclass attaches.
      oldDocument.getDocumentRecord().setXScale(IntCache.box(0));
    }
    return super.attachTo(record, cut);
  }

  public NotesContainer createNotesMaster(DocumentLogic slide){
    PresentationModel document = (PresentationModel)slide.getLink();
    if(document.getHeaderRecord() != null){
      throw new IllegalStateException("Notes master already exists");
    }
    // The inherited target is copied rather than inserted, so the same target can be used to
    // create masters in several documents.
    NotesContainer newMaster = (NotesContainer)target.copyDetached();
    newMaster.getHeader().setSlideId(document.getShapeId((SlideContainer2)slide));
    super.applyClusters(document, newMaster);
    document.getDocumentRecord().setXScale(newMaster.getInteger());
    return newMaster;
  }
}
