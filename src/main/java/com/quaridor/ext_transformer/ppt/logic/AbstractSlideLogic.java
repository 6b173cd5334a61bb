/*
 * Extends cluster assignment for slide-like records with two helpers: a ShapeOffsetTracker built
 * from the slide and a SlideContainer made for the subclass's page type. attachTo rebuilds both
 * helpers from the source record. applyWithLayout then saves the layout into the presentation
 * before applying clusters, and applyClusters ends by applying the tracked layout to the target.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.util.Assert;

import java.util.List;
import java.util.Map;

public abstract class AbstractSlideLogic extends ClusterAssigner {
  /**
   * Built in attachTo from the slide; applyClusters calls it after the inherited cluster step, so
   * it must be set by then.
   */
  private ShapeOffsetTracker slideHelper;
  /**
   * Created for getPageType() in attachTo; applyWithLayout asserts it is non-null.
   */
  private SlideContainer layoutHelper;

  protected AbstractSlideLogic(Record target,
                               Map recordIndexes,
                               Map shapeIds,
                               Map fileOffsets,
                               BlipRemapper fileOffsetMap,
                               List root,
                               ShapeOffsetTracker slideHelper,
                               SlideContainer layoutHelper) {
    super(target, recordIndexes, shapeIds, fileOffsets, fileOffsetMap, root);
    this.slideHelper = slideHelper;
    this.layoutHelper = layoutHelper;
  }

  /**
   * Leaves both helpers null until attachTo sets them.
   */
  protected AbstractSlideLogic() {
  }

  /**
   * -1 means no page type; applyWithLayout rejects it, so subclasses that call it must override
   * this.
   */
  protected int getPageType() {
    return -1;
  }

  /**
   * Each call replaces both helpers, including any given to the constructor. Source must be a
   * SlideContainer2 and the inherited result an AbstractSlideLogic, or a cast fails.
   */
  public Positioned attachTo(Record source, boolean read) {
    PresentationModel presentation = (PresentationModel) source.getLink();
    SlideContainer2 slide = (SlideContainer2) source;
    slideHelper = new ShapeOffsetTracker(slide);
    layoutHelper = SlideContainer.createSlide(slide, getPageType(), read);
    return (AbstractSlideLogic) super.attachTo(source, read);
  }

  protected void applyClusters(RecordContainer gateway, Record target) {
    super.applyClusters(gateway, target);
    slideHelper.applyLayout((SlideContainer2) target);
  }

  protected void applyWithLayout(RecordContainer gateway,
                                 Record target,
                                 SlideContainer2 slide) {
    Assert.assertTrue(getPageType() != -1);
    Assert.assertTrue(layoutHelper != null);
    layoutHelper.saveTo((PresentationModel) gateway, slide);
    applyClusters(gateway, target);
  }
}
