/*
 * Shared get and set access to a boxed integer value on records.
 */
package com.quaridor.ext_transformer.ppt.records;

public interface IntegerValueHolder {
    Integer getIntegerValue();

    void setIntegerValue(Integer integerValue);
}
