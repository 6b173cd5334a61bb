/*
 * Attaches slide logic to a slide-master record of type 1016 and records the master's layout
 * template when there is one. A cut is refused if no other master exists. Otherwise the shapes
 * tied to this master are relinked to the other master before the superclass attaches.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.util.Assert;

import java.util.Iterator;

public class SlideMasterCutter extends AbstractSlideLogic{
  private SlideRecordWriter masterTemplate;

  public Positioned attachTo(com.quaridor.ext_transformer.ppt.Record record, boolean cut){
    Assert.assertEquals(1016, record.getType());
    PresentationModel oldDocument = (PresentationModel)record.getLink();
    DocumentLogic master = (DocumentLogic)record;
    if(cut){
      DocumentLogic otherMaster = findOtherMaster(oldDocument, master);
      if(otherMaster == null){
        throw new IllegalStateException("Cannot cut only slide master");
      }
      // Relinking happens before the master is cut, so no shape is left referring to a master that
      // is no longer in the document.
      oldDocument.relinkShapes(master, otherMaster, true);
    }
    SlideContainer3 masterContainer = master.getMaster();
    if(masterContainer != null){
      masterTemplate = (SlideRecordWriter)masterContainer.getLayout(cut);
    }
    return super.attachTo(record, cut);
  }

  /**
   * Returns the first placeholder if it is not this master, else the second or null. The iterator
   * must yield at least one element, or next throws.
   */
  private static DocumentLogic findOtherMaster(PresentationModel oldDocument, DocumentLogic master){
    Iterator i = oldDocument.iteratePlaceholders();
    DocumentLogic first = (DocumentLogic)i.next();
    if(first != master){
      return first;
    }
    return i.hasNext() ? (DocumentLogic)i.next() : null;
  }

  protected int getPageType(){
    return 1;
  }
}
