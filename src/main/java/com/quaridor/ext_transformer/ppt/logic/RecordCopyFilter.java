/*
 * Decides, for an ObjectPrinter walk, which objects are expanded and which named properties are
 * kept. Records and PropertySet2 objects are expanded. A record-valued property that is a
 * container is kept only under "instance" or "type". Other records are dropped under
 * back-reference names, and a SizedRecord is dropped under "pictureRecord". Values that are not
 * records are always kept.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.io.ObjectPrinter;
import com.quaridor.ext_transformer.ole.ps.PropertySet2;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.records.SizedRecord;

import java.util.Set;

public class RecordCopyFilter extends ObjectPrinter{
  private static final Set SKIPPED_FIELDS = setOf(new String[]{"container", "parent", "parentRecord", "root", "inputSource"});
  private static final Set SHAPE_FIELDS = setOf(new String[]{"instance", "type"});
  private static final Set PICTURE_FIELDS = setOf(new String[]{"pictureRecord"});

  protected boolean isExpandable(Object o){
    return (o instanceof com.quaridor.ext_transformer.ppt.Record) || (o instanceof PropertySet2);
  }

  protected boolean shouldInclude(Object propertyValue, String propertyName){
    if(propertyValue instanceof com.quaridor.ext_transformer.ppt.Record){
      if(propertyValue instanceof RecordContainer){
        // The container test runs first, so a container is kept only under the two shape names
        // even when that name is not on the skip list.
        return SHAPE_FIELDS.contains(propertyName);
      }else if(SKIPPED_FIELDS.contains(propertyName)){
        return false;
      }else if((propertyValue instanceof SizedRecord) && PICTURE_FIELDS.contains(propertyName)){
        return false;
      }
    }
    return true;
  }
}
