package com.quaridor.ext_transformer.office;

/**
 * Common interface for document objects that have visual context.
 */
public interface DocumentElement {
  DocumentModel getModel();
  DocumentElement getParent2();

  /**
   * For an InheritingContext, OfficeHelper reads these from getParent2 when the matching flag is
   * set.
   */
  Shape2       getDrawing();
  DrawingContainer getListData();
  ColorMap    getCharacterProperties();
}
