/*
 * Contract for records that expose a boxed Integer identifier for reading and replacing.
 */
package com.quaridor.ext_transformer.ppt.records;

public interface IdentifierHolder
{
    Integer getIdentifier();

    void setIdentifier(Integer id);
}
