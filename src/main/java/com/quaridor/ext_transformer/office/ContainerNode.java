/*
 * Extends InheritingContext with a getter that returns a SectionElement.
 */
package com.quaridor.ext_transformer.office;

public interface ContainerNode extends InheritingContext {

    public SectionElement getSlide();

}
