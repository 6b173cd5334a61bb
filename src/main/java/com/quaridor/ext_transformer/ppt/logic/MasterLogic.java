/*
 * Slide logic for records of type 4041 that, when reading, sets the document record's y scale to 0
 * before the shared attach step runs.
 */
package com.quaridor.ext_transformer.ppt.logic;

import static com.quaridor.ext_transformer.util.IntCache.box;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.util.Assert;

public class MasterLogic extends AbstractSlideLogic {
  public MasterLogic() {
  }

  public Positioned attachTo(Record source, boolean read) {
    Assert.assertEquals(4041, source.getType());
    if (read) {
      PresentationModel pptFile = (PresentationModel) source.getLink();
      pptFile.getDocumentRecord().setYScale(box(0));
    }
    return super.attachTo(source, read);
  }
}
