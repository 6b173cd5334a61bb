/*
 * Finds or assigns a 1-based index for a record inside a shared list held under the document's
 * persist directory. findOrAddColor reaches the document through the node's link, which must be a
 * StyleDocument. If no list is persisted, it creates a type 61441 container beside the persist
 * directory. A match returns its position; otherwise a detached copy is appended and the
 * container's instance is raised as an entry count.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.records.PersistDirectoryAtom;
import com.quaridor.ext_transformer.ppt.records.ShapeAtomRecord;
import com.quaridor.ext_transformer.ppt.records.SizedRecord;
import com.quaridor.ext_transformer.util.IntCache;

import java.util.Iterator;

public class ColorIndexAllocator implements Positioned
{
  private SizedRecord colorRecord;
  
  public ColorIndexAllocator(SizedRecord colorRecord)
  {
    this.colorRecord = colorRecord;
  }
  
  public Integer findOrAddColor(Record node)
  {
    // node.getLink() must be a StyleDocument or the cast throws.
    PersistDirectoryAtom persistDir = ((StyleDocument) node.getLink()).getDocument();
    RecordContainer colors = StyleTypes.findPersistedStyle(persistDir);
    
    if (colors == null)
    {
      colors = new RecordContainer(61441);
      persistDir.getParent().addChild(colors);
    }
    
    int i = 0;
    
    for (Iterator j = colors.getChildren().iterator(); j.hasNext();)
    {
      SizedRecord otherColorRecord = ((ShapeAtomRecord) j.next()).getPicture();
      
      if (sameColor(colorRecord, otherColorRecord))
      {
        // Positions are 1-based: a match at the third child has i=2 and returns 3.
        return IntCache.box(i + 1);
      }
      
      i++;
    }
    
    // A detached copy is stored, so later changes to colorRecord do not reach the list.
    SizedRecord copy = (SizedRecord) colorRecord.copyDetached();
    colors.addChild(new ShapeAtomRecord(copy));
    // The container's instance tracks how many entries it holds.
    colors.setInstance((short) (colors.getInstance() + 1));
    
    return IntCache.box(i + 1);
  }
  
  /**
   * Compares only the type, the two sequence numbers and the total size, not the contents. A null
   * b never matches.
   */
  private static boolean sameColor(SizedRecord a, SizedRecord b)
  {
    return b != null &&
        a.getType() == b.getType() &&
        a.getSeqNumberA() == b.getSeqNumberA() &&
        a.getSeqNumberB() == b.getSeqNumberB() &&
        a.getTotalSize() == b.getTotalSize();
  }
}
