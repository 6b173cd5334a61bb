/*
 * Attach step for type 1006 containers that the owning model contains, both asserted; on a detach
 * it relinks the master's shapes to that same master before the inherited attach runs.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.util.Assert;

public class SlideRecordWriter extends AbstractSlideLogic {
  public Positioned attachTo(Record source, boolean detach) {
    Assert.assertEquals(1006, source.getType());
    final PresentationModel owner = (PresentationModel)source.getLink();
    Assert.assertTrue(owner.containsShape((SlideContainer3)source));
    final DocumentLogic master = (DocumentLogic)((SlideContainer3)source).findMasterSlide();
    if (detach) owner.relinkShapes(master, master, false);
    return super.attachTo(source, detach);
  }

  protected int getPageType() {
    return 1;
  }
}
