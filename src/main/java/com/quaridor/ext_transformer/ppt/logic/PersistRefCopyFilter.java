/*
 * Widens the base copy filter so that PropertySet objects are also expanded, and an IntegerHolder
 * under the name "persistRef" is always kept, whatever the base rules say.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.records.IntegerHolder;
import com.quaridor.ext_transformer.ppt.records.PropertySet;

public class PersistRefCopyFilter extends RecordCopyFilter{
  protected boolean isExpandable(Object o){
    return (o instanceof PropertySet) || super.isExpandable(o);
  }

  protected boolean shouldInclude(Object propertyValue, String propertyName){
    if((propertyValue instanceof IntegerHolder) && propertyName.equals("persistRef")){
      return true;
    }
    return super.shouldInclude(propertyValue, propertyName);
  }
}
