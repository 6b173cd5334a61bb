/*
 * Declares integer left and code values plus three descriptive strings.
 */
package com.quaridor.ext_transformer.office;

public interface NamedStyle {

    public int getLeft();

    public int getCode();

    public String getName();

    public String getDescription();

    public String getLabel();

}
