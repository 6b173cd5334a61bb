package com.quaridor.ext_transformer.ppt.logic;

/**
 * Logic for ordinary slides, using page type 0.
 */
public class ShapeChildBinder extends AbstractSlideLogic {
  public ShapeChildBinder() {
  }

  protected int getPageType() {
    return 0;
  }
}
