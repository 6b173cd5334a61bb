/*
 * A type 4082 container that is its own record listener. As children are reported, it keeps the
 * type 4083 child as shape properties and the type 4026 child with instance 2 as extra options.
 * getShapeType turns the properties' alignment, spacing and bullet flags into a code, and measure
 * turns that code into a count. getName resolves a name through the bullet character and the
 * presentation link.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ole.ps.PropertySet2;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordListener;
import com.quaridor.ext_transformer.ppt.records.ParagraphRecord;
import com.quaridor.ext_transformer.ppt.records.TextRecord;
import com.quaridor.ext_transformer.util.IntProvider;

public class ShapeRecordContainer extends RecordContainer
  implements RecordListener, IntProvider
{
  private ParagraphRecord shapeProperties;
  private TextRecord extraOptions;
  
  public ShapeRecordContainer()
  {
    super(4082);
  }
  
  protected Object clone()
  {
    ShapeRecordContainer copy = (ShapeRecordContainer) super.clone();
    
    copy.shapeProperties = null;
    copy.extraOptions = null;
    
    return copy;
  }
  
  /**
   * A later child of a tracked type replaces the earlier one; the index is not used and other
   * types are ignored.
   */
  public void insertChild(Record record, int index)
  {
    switch (record.getType())
    {
      case 4083:
        shapeProperties = (ParagraphRecord) record;
        break;
        
      case 4026:
      {
        switch (record.getInstance())
        {
          case 2:
            extraOptions = (TextRecord) record;
            break;
        }
      }
      break;
    }
  }
  
  /**
   * Removal is not supported; any child reported here throws.
   */
  public void removeChild2(Record child)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Needs shapeProperties to be set. Alignment 1 gives 11, alignment 3 with spacing 4 gives 4, and
   * an unlisted alignment gives 0. Alignment 3 with an unlisted spacing, or alignment 4, falls
   * through to the bullet flags: flags 8 give 8 and unlisted flags give 13.
   */
  public int getShapeType()
  {
    switch (shapeProperties.getAlignment())
    {
      case 1: return 11;
      case 2: return 12;
      case 3:
      {
        switch (shapeProperties.getSpacing())
        {
          case 1: return 1;
          case 2: return 2;
          case 3: return 3;
          case 4: return 4;
          case 5: return 5;
          case 6: return 6;
        }
      }
      break;
      case 4: break;
      case 5: return 13;
      case 6: return 14;
      case 7: return 15;
      default: return 0;
    }

    // alignment 3 without a known spacing, or alignment 4
    switch (shapeProperties.getBulletFlags())
    {
      case 7: return 7;
      case 8: return 8;
      case 9: return 9;
      case 10: return 10;
    }
    
    return 13;
  }

  /**
   * A bullet character of 0 means no style. Any other value is looked up through the
   * PresentationModel link and must be an OleObjectShape.
   */
  private OleObjectShape lookupStyle()
  {
    Integer data = shapeProperties.getBulletChar();
    
    return (data.intValue() != 0) ? 
      ((OleObjectShape) ((PresentationModel) getLink()).getShapeRecord(data)) : null;
  }
  
  private PropertySet2 lookupNameRecord()
  {
    OleObjectShape style = lookupStyle();
    
    return (style != null) ? style.getOleStorage() : null;
  }
  
  public String getName()
  {
    PropertySet2 record = lookupNameRecord();
    
    // Returns an empty string when there is no style or the style has no storage.
    return (record != null) ? record.getName() : "";
  }
  
  /**
   * Codes 1 to 5 count as themselves and code 8 counts as 7. Code 7 counts as 6 only when getName
   * is empty, and every other code, including 6, counts as 0.
   */
  public int measure()
  {
    switch (getShapeType())
    {
      case 1: return 1;
      case 2: return 2;
      case 3: return 3;
      case 4: return 4;
      case 5: return 5;
      case 7:
      {
        String shapeName = getName();
        
        // only an unnamed shape of this type is counted
        return ("".equals(shapeName)) ? 6 : 0;
      }
      case 8: return 7;
            
      default:
        return 0;
    }
  }
}
