/*
 * An interface for an object that exposes one boxed Integer through a getter and a setter.
 */
package com.quaridor.ext_transformer.ppt.records;

public interface IntegerHolder {
  public Integer getInteger();

  public void setInteger(Integer n);
}
