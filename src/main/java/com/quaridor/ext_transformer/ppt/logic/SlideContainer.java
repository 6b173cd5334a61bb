/*
 * Captures the records of one slide list from a source slide into a container, and writes copies
 * of them into a presentation model under fresh persist and slide ids.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordUtils;
import com.quaridor.ext_transformer.ppt.records.SlidePersistAtom;
import com.quaridor.ext_transformer.util.IntCache;

import java.util.ArrayList;
import java.util.List;

public class SlideContainer extends AbstractShapeCopier {
    private int slideIndex;

    public SlideContainer(SlidePersistAtom slidePersistAtom, int slideIndex) {
        super(slidePersistAtom, null, null, null, null, null);
        this.slideIndex = slideIndex;
    }
    
    
    protected SlideContainer() {
    }

    public static SlideContainer createSlide(SlideContainer2 source, int index, boolean destructive) {
        // A negative index yields null instead of a container.
        if (index < 0)
            return null;
        PresentationModel document = (PresentationModel)source.getModel();
        SlideListRecord shapeList = document.getShapeList(index);
        ArrayList records = new ArrayList(shapeList.getSlideRecords(source));
        SlideContainer container = (SlideContainer)new SlideContainer().attachAll(records, destructive);
        // Set after attachAll because the no-argument constructor leaves slideIndex at 0.
        container.slideIndex = index;
        return container;
    }

    public void saveTo(PresentationModel document, SlideContainer2 anchor) {
        SlideListRecord shapeList = document.getShapeList(slideIndex);
        // With no slide list for this index, one is created with instance set to the index, cast
        // to short, and added under the document's parent record.
        if (shapeList == null) {
            shapeList = new SlideListRecord();
            shapeList.setInstance((short)slideIndex);
            PptRecordUtil.getParentRecord((Record)document).addChild(shapeList);
        }
        List copies = RecordUtils.detachOrCopyAll(shapes, false);
        // The cast requires the first copied record to be the slide's persist atom.
        SlidePersistAtom slidePersistAtom = (SlidePersistAtom)copies.get(0);
        // One above the highest record index, so a maximum of 41 gives persist id 42.
        slidePersistAtom.setPersistId(IntCache.box(document.getMaxRecordIndex() + 1));
        slidePersistAtom.setSlideId(document.findFreeId(slidePersistAtom.getSlideId()));
        // Copies go at the anchor slide's position, or after the last child when there is no
        // anchor.
        RecordUtils.insertAll(shapeList, copies,
                anchor != null ? shapeList.getSlideIndex(anchor) : shapeList.getChildren().size());
        super.copyAll(copies);
    }
}
