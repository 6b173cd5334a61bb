/*
 * Declares getters for a parent DocumentElement and a DrawingContainer body.
 */
package com.quaridor.ext_transformer.office;

public interface Container {

    public DocumentElement getParent3();

    public DrawingContainer getBody();

}
