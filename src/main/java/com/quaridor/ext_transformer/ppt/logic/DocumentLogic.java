/*
 * A type 1016 slide container that, as children are reported to it, indexes style records by their
 * instance. Type 4003 records go into textStyles and type 4013 records into extStyles.
 * getTextLists then picks a style list by layout type and text type, falling back to the
 * presentation's master shape for text type 4.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.Section;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.records.CountedListRecord;
import com.quaridor.ext_transformer.ppt.records.KeyValueRecord;

import java.util.List;

public class DocumentLogic extends SlideContainer2 implements Section
{
  /**
   * Slots are indexed by record instance, so only instances 0 to 9 fit; a larger one throws
   * ArrayIndexOutOfBoundsException.
   */
  private KeyValueRecord[] textStyles = new KeyValueRecord[10];
  private CountedListRecord[] extStyles = new CountedListRecord[10];
  
  public DocumentLogic()
  {
    super(1016);
  }
  
  protected Object clone()
  {
    DocumentLogic copy = (DocumentLogic) super.clone();
    
    // The clone starts with empty tables, which fill only as children are reported through
    // insertChild.
    copy.textStyles = new KeyValueRecord[10];
    copy.extStyles = new CountedListRecord[10];
    
    return copy;
  }
  
  protected AbstractShapeCopier getLayoutFactory()
  {
    return new SlideMasterCutter();
  }
  
  private static final PptMarker EMPTY_DEFAULTS = new PptMarker() {};

  public void insertChild(Record record, int index)
  {
    // The superclass handles the record first; the same instance replaces any earlier record in
    // its slot.
    super.insertChild(record, index);
    
    // remember the style records by their instance
    switch (record.getType())
    {
      case 4003:
      {
        this.textStyles[record.getInstance()] = (KeyValueRecord) record;
      }
      break;
      
      case 4013:
      {
        this.extStyles[record.getInstance()] = (CountedListRecord) record;
      }
      break;
    }
  }
  
  public SlideContainer3 getMaster()
  {
    // The link must be a PresentationModel, which looks up the shape for this container.
    return ((PresentationModel) this.getLink()).findShapeOf(this);
  }

  /**
   * Layout 3 returns the extended list's entries, or null if none. Otherwise layout 1 returns the
   * value records and any other layout returns the key records. For example, layout 2 with text
   * type 4 and no stored record uses the master shape's key records.
   */
  public List getTextLists(int layoutType, int textType)
  {
    if (layoutType == 3)
    {
      CountedListRecord textRecord = extStyles[textType];
      
      return (textRecord == null) ? null : textRecord.getEntries();
    }
    
    KeyValueRecord record = textStyles[textType];
    
    if (record == null && textType == 4)
    {
      record = ((PresentationModel) this.getLink()).getMasterShape();
    }
    return (layoutType == 1) ?
        record.getValueRecords() :
        record.getKeyRecords();
  }
}
