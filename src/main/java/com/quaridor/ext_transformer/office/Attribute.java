/*
 * Declares read-only access to a title, a width, a height and a symbol flag.
 */
package com.quaridor.ext_transformer.office;

public interface Attribute {

    public String getTitle();

    public int getWidth();

    public int getHeight();

    public boolean isSymbol();

}
