/*
 * A record container whose integer value lives in another holder: getIntegerValue and
 * setIntegerValue forward to getDelegate, which is called again on every access, and removing a
 * child is refused.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordListener;
import com.quaridor.ext_transformer.ppt.records.IntegerValueHolder;

public abstract class DelegatingSlide extends RecordContainer
    implements RecordListener, IntegerValueHolder {
  public DelegatingSlide(int type) {
    super(type);
  }

  /**
   * Must not return null, since both accessors dereference it without a check.
   */
  protected abstract IntegerValueHolder getDelegate();

  public Integer getIntegerValue() {
    return getDelegate().getIntegerValue();
  }

  public void setIntegerValue(Integer offset) {
    getDelegate().setIntegerValue(offset);
  }

  public void removeChild2(Record child) {
    // Removing children is not supported.
    throw new UnsupportedOperationException();
  }
}
