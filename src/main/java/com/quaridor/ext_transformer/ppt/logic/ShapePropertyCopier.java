/*
 * Captures a shape so that it can be copied into other documents together with the records it
 * refers to. fromShape notes either a SlideCreator for a text-rule holder's record or a
 * PlaceholderFinder for a media shape's hyperlink, then detaches or copies the shape. copyShapeId
 * copies the stored shape and rebuilds the noted reference in the target. It then inserts the copy
 * into the view built from PROPERTY_TYPES and returns the inserted shape's integer value.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.RecordUtils;
import com.quaridor.ext_transformer.ppt.records.IntAtom;
import com.quaridor.ext_transformer.ppt.records.IntegerHolder;

class ShapePropertyCopier extends RecordInserter{
  private static final int[] PROPERTY_TYPES = new int[]{1000, 1033, 1034};
  private DelegatingSlide shape;
  private SlideCreator styleSource;
  private PlaceholderFinder propertySource;

  public ShapePropertyCopier(DelegatingSlide shape, SlideCreator styleSource, PlaceholderFinder propertySource){
    this.shape = shape;
    this.styleSource = styleSource;
    this.propertySource = propertySource;
  }

  public static ShapePropertyCopier fromShape(DelegatingSlide shape, boolean cut){
    // The document is read from the shape before the shape is detached below, and the referenced
    // records are resolved in that document.
    PresentationModel document = (PresentationModel)shape.getLink();
    SlideCreator styleSource = null;
    PlaceholderFinder propertySource = null;
    // At most one source is captured; a text-rule holder takes precedence, and a media shape
    // without a hyperlink gets neither.
    if(shape instanceof TextRuleHolder){
      com.quaridor.ext_transformer.ppt.Record creator = document.getRecord(((TextRuleHolder)shape).getRecordId());
      styleSource = (SlideCreator)new SlideCreator().attachTo(creator, cut);
    }else if((shape instanceof ExternalMediaContainer) && ((ExternalMediaContainer)shape).hasHyperlink()){
      propertySource = PlaceholderFinder.of(document.getShapeIdRecord(((ExternalMediaContainer)shape).getHyperlinkId()), false);
    }
    return new ShapePropertyCopier((DelegatingSlide)RecordUtils.detachOrCopy(shape, cut),
                                   styleSource,
                                   propertySource
    );
  }

  public Integer copyShapeId(com.quaridor.ext_transformer.ppt.Record sourceTemplate){
    PresentationModel newLayout = (PresentationModel)sourceTemplate.getLink();
    // Each call works on a fresh copy, so the stored shape stays unchanged and copyShapeId can be
    // called for several targets.
    DelegatingSlide newSlide = (DelegatingSlide)this.shape.copyDetached();
    // The referenced record is recreated in the target, and its integer becomes the copy's record
    // id, so the copy does not point at an id from the source document.
    if(styleSource != null){
      ((TextRuleHolder)newSlide).setRecordId(((IntegerHolder)styleSource.create(newLayout)).getInteger());
    }
    if(propertySource != null){
      ((ExternalMediaContainer)newSlide).setHyperlinkId(propertySource.findIndex(newLayout));
    }
    // The inserted record returned by insertRecord is used, rather than the local copy, to read
    // the resulting integer value.
    return ((DelegatingSlide)insertRecord((IntAtom)newLayout.createView(newLayout, PROPERTY_TYPES), newSlide)).getIntegerValue();
  }
}
