package com.quaridor.ext_transformer.office;

import java.awt.Dimension;
import java.util.List;
import java.util.Map;

/**
 * Basic document data interface.
 */
public interface DocumentModel {
  /**
   * Returns ordered list of SectionElements.
   */
  List getSections();
  /**
   * Footers and headers come back as lists, unlike the single page size below.
   */
  List getFooters();
  List getHeaders();

  Map getNamedStyles();

  Dimension getPageSize();
  boolean isLandscape();

  /**
   * OfficeHelper.getPageProperties chooses between these two as fallbacks.
   */
  NamedStyle getFirstPageProperties();
  NamedStyle getDefaultProperties();
}
