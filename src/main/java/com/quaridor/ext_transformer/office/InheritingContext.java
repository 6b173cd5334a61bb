package com.quaridor.ext_transformer.office;

/**
 * Allows mapping of a context to its parent and properties.
 * 
 */
public interface InheritingContext extends DocumentElement {
  /**
   * Returns true if this element uses its parent's character properties.
   */
  boolean inheritsHeader();

  /**
   * Returns true if this element uses its parent's drawing properties.
   */
  boolean inheritsFooter();

  /**
   * Returns true if this element uses its parent's list data.
   */
  boolean inheritsStyle();
}
