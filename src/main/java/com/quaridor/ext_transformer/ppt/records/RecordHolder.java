/*
 * An interface for objects that expose one held PropertySet.
 */
package com.quaridor.ext_transformer.ppt.records;

public interface RecordHolder {
  public PropertySet getRecord();
}
