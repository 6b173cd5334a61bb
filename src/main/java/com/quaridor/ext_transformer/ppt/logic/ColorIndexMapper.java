/*
 * Rewrites color-index properties of a property set through the abstract mapIndex. It changes
 * properties 6, 7 and 10 on a ShapeEffectRecord and property 37 on any other set.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.records.PropertySet;
import com.quaridor.ext_transformer.ppt.records.ShapeEffectRecord;

abstract class ColorIndexMapper extends ColorRemapperBase
{
  public ColorIndexMapper()
  {
    // Enables both the primary and the secondary lists in the base visitor.
    super(true, true);
  }
  public void remapRecord(PropertySet record, int instance)
  {
    if (record instanceof ShapeEffectRecord)
    {
      remapIndex(record, instance, 6);
      remapIndex(record, instance, 7);
      remapIndex(record, instance, 10);
    }
    else
    {
      remapIndex(record, instance, 37);
    }
  }
  
  public abstract int mapIndex(int oldIndex, int level, int prop);
  
  private void remapIndex(PropertySet record, int level, int prop)
  {
    // An undefined property reaches mapIndex as -1. A -1 result clears the property, and a result
    // equal to the old value leaves the record untouched; for example, 5 mapped to 5 writes
    // nothing, and 5 mapped to -1 clears it.
    int oldIndex = record.isDefined(prop) ? record.getProperty(prop) : -1;
    int newIndex = mapIndex(oldIndex, level, prop);
    
    if (newIndex != oldIndex)
    {
      if (newIndex == -1) record.clearProperty(prop);
      else record.setProperty(prop, newIndex);
    }
  }
}
