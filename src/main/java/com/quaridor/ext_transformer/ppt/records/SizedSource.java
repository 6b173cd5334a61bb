/*
 * A RecordStore that also reports a size as an int.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.RecordStore;

public interface SizedSource
  extends RecordStore {
  public int getSize();
}
