/*
 * A record visitor that finds style property sets in type 4001 and 4003 atoms and hands each one,
 * with a level number, to the abstract remapRecord. All other atom types are ignored. The two
 * flags given to the constructor select which of each atom's two lists are visited.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.NoOpVisitor;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.records.IntArrayRecord;
import com.quaridor.ext_transformer.ppt.records.KeyValueRecord;
import com.quaridor.ext_transformer.ppt.records.PropertySet;
import com.quaridor.ext_transformer.ppt.records.TextStyleContainer;

import java.util.List;

abstract class ColorRemapperBase extends NoOpVisitor
{
  private boolean remapPrimary;
  private boolean remapSecondary;
  
  protected ColorRemapperBase(boolean remapPrimary, boolean remapSecondary)
  {
    this.remapPrimary = remapPrimary;
    this.remapSecondary = remapSecondary;
  }

  public void visitAtom(RecordAtom atom)
  {
    switch (atom.getType())
    {
      case 4001:
      {
        TextStyleContainer styleContainer = ((TextStyleContainer) atom);
  
        // In a 4001 atom, styles get their level from the merged index array by position. Runs
        // pass null, so each run's level is taken from its own int value.
        if (remapPrimary) remapAllWith(styleContainer.getStyles(), TextContent.mergeTabIndices(styleContainer));
        if (remapSecondary) remapAllWith(styleContainer.getRuns(), null);
      }
      break;
      
      case 4003:
      {
        // In a 4003 atom, the value records are the primary list and the key records the secondary
        // one.
        if (remapPrimary) remapAll(((KeyValueRecord) atom).getValueRecords());
        if (remapSecondary) remapAll(((KeyValueRecord) atom).getKeyRecords());
      }
      break;
    }
  }
  
  /**
   * The level passed is simply the record's position in the list.
   */
  private void remapAll(List records)
  {
    for (int i = 0; i < records.size(); i++)
    {
      remapRecord((PropertySet) records.get(i), i);
    }
  }
  
  private void remapAllWith(List records, int[] levels)
  {
    for (int i = 0; i < records.size(); i++)
    {
      PropertySet ps = (PropertySet) records.get(i);
      // When levels is given it must be at least as long as records; otherwise each record must be
      // an IntArrayRecord supplying its own level.
      remapRecord(ps, (levels != null) ? levels[i] : ((IntArrayRecord) ps).getIntValue());
    }
  }
  
  public abstract void remapRecord(PropertySet ps, int level);
}
