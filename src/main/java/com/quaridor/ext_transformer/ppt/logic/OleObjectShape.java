/*
 * Container of type 4055 that takes its integer value and its OLE storage from a child record of
 * type 4051.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ole.ps.PropertySet2;
import com.quaridor.ext_transformer.ppt.records.IntegerValueHolder;
import com.quaridor.ext_transformer.ppt.records.PropertySetRecord;

public class OleObjectShape extends DelegatingSlide{
  private PropertySetRecord slideRecord;

  public OleObjectShape(){
    super(4055);
  }

  protected IntegerValueHolder getDelegate(){
    return slideRecord;
  }

  protected Object clone(){
    OleObjectShape copy = (OleObjectShape)super.clone();
    // The copy drops the original's child reference; it gets one again only when a 4051 child is
    // inserted into it.
    copy.slideRecord = null;
    return copy;
  }

  /**
   * Children of other types are ignored, and a later 4051 child replaces an earlier one. Until one
   * arrives, both storage accessors fail because the field is null.
   */
  public void insertChild(com.quaridor.ext_transformer.ppt.Record item, int index){
    if(item.getType() == 4051){
      slideRecord = (PropertySetRecord)item;
    }
  }

  public PropertySet2 getOleStorage(){
    return slideRecord.getPropertySet();
  }

  public void setOleStorage(PropertySet2 storage){
    slideRecord.setPropertySet(storage);
  }
}
