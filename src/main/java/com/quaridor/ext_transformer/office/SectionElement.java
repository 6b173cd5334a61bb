/*
 * Document section with an index plus page and section properties.
 */
package com.quaridor.ext_transformer.office;

public interface SectionElement extends InheritingContext {
  int getIndex();
  ContainerNode getPageProperties();
  NamedStyle getSectionProperties();
}
