/*
 * Shape container of type 61444 that caches some of its children by type: an options atom (61450),
 * a primary property table (61451), an extra table (61730) and the first child that
 * isPlaceholderRecord accepts, used for bounds. A property read checks the extra table, then the
 * primary table, then the master shape named by property 769, then a default table chosen by the
 * options instance, and finally a global default. Writing a value equal to the inherited one
 * removes the override instead. Flag properties in the special range are packed as bits into one
 * summary word. Properties registered as BooleanProperty carry Integer ids whose reference counts
 * in the linked StyleDocument are kept in step.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.DefaultTableRegistry;
import com.quaridor.ext_transformer.office.DocumentElement;
import com.quaridor.ext_transformer.office.DrawingContainer;
import com.quaridor.ext_transformer.office.PropertyDefaults;
import com.quaridor.ext_transformer.office.Shape2;
import com.quaridor.ext_transformer.office.ValueLookup;
import com.quaridor.ext_transformer.office.render.AbstractRenderer;
import com.quaridor.ext_transformer.office.render.ShapeGeometry;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordListener;
import com.quaridor.ext_transformer.ppt.properties.BitFlagProperty;
import com.quaridor.ext_transformer.ppt.properties.BooleanProperty;
import com.quaridor.ext_transformer.ppt.properties.Property;
import com.quaridor.ext_transformer.ppt.properties.PropertyRegistry;
import com.quaridor.ext_transformer.ppt.records.PropertyTable;
import com.quaridor.ext_transformer.ppt.records.RectangleRecord2;
import com.quaridor.ext_transformer.ppt.records.ShapeAtomRecord;
import com.quaridor.ext_transformer.ppt.records.SlideSettingsAtom;
import com.quaridor.ext_transformer.util.ArrayUtils;
import com.quaridor.ext_transformer.util.IntCache;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class ShapeWithProperties extends RecordContainer implements DrawingDataHolder, RecordListener, ValueLookup{
  private SlideSettingsAtom propertyRecord;
  private PropertyTable properties;
  private PropertyTable extraProperties;
  private ShapeWithProperties masterShape;
  private RectangleRecord2 placeholder;

  public ShapeWithProperties(){
    super(61444);
  }

  public DocumentElement getParent3(){
    return PptRecordUtil.getSlideContainer(this);
  }

  public DrawingContainer getBody(){
    return (DrawingContainer)getParent();
  }

  /**
   * The getters below each return the options-atom value they call, whatever their names suggest;
   * e.g. isGroup reads followMasterBackground.
   */
  public int getType2(){
    return propertyRecord.getInstance();
  }

  public int getId(){
    return propertyRecord.getRefId();
  }

  public boolean isGroup(){
    return propertyRecord.isFollowMasterBackground();
  }

  public boolean isLocked(){
    return propertyRecord.isFollowMasterScheme();
  }

  public boolean isFlipped(){
    return propertyRecord.isDisplayBackgroundShapes();
  }

  public boolean isFlippedHorizontally(){
    return propertyRecord.isDisplayHeader();
  }

  public boolean isFlippedVertically(){
    return propertyRecord.isDisplaySlideNumber();
  }

  public ShapeWithProperties getDrawingData(){
    return this;
  }

  /**
   * The cached child references are cleared so that the copy never points into the original's
   * children; they are filled again only through insertChild.
   */
  protected Object clone(){
    ShapeWithProperties copy = (ShapeWithProperties)super.clone();
    copy.propertyRecord = null;
    copy.extraProperties = null;
    copy.properties = null;
    copy.placeholder = null;
    copy.masterShape = null;
    return copy;
  }

  public void insertChild(com.quaridor.ext_transformer.ppt.Record item, int index){
    switch(item.getType()){
      case 61450:
        propertyRecord = (SlideSettingsAtom)item;
        break;
      case 61451:
        properties = (PropertyTable)item;
        // The master lookup is refreshed when the primary table arrives, so a master is found only
        // if the shape is already linked at that time.
        updateMasterShape();
        break;
      case 61730:
        extraProperties = (PropertyTable)item;
          break;
      default:
        // Only the first accepted child is kept; the base isPlaceholderRecord accepts none, so
        // placeholder stays null unless a subclass overrides it.
        if((placeholder == null) && isPlaceholderRecord(item)){
          placeholder = (RectangleRecord2)item;
        }
        break;
    }
  }

  public void removeChild2(com.quaridor.ext_transformer.ppt.Record item){
    // Removal is refused because the cached child references cannot be updated.
    throw new UnsupportedOperationException();
  }

  protected boolean isPlaceholderRecord(com.quaridor.ext_transformer.ppt.Record item){
    return false;
  }

  /**
   * The base returns no master, so without an override reads fall straight to the default tables.
   */
  protected ShapeWithProperties findMasterShape(int refId){
    return null;
  }

  // property 769 holds the reference to the master shape
  private void updateMasterShape(){
    // Cleared first, so a missing table, a zero reference or an unlinked shape leaves no stale
    // master.
    masterShape = null;
    if(properties != null){
      int refId = properties.getValue(769);
      if((refId != 0) && (getLink() != null)){
        masterShape = findMasterShape(refId);
      }
    }
  }

  /**
   * Ids of 0 or less mean no style; equal ids or an unlinked shape change nothing. Example: moving
   * from id 5 to 7 lowers style 5's count from 2 to 1 and raises style 7's from 0 to 1. A count
   * that drops to 0 also clears that style's picture.
   */
  private void adjustShapeRefCount(Integer oldId, Integer newId){
    StyleDocument story = (StyleDocument)getLink();
    if((story == null) || oldId.equals(newId)){
      return;
    }
    if(oldId.intValue() > 0){
      ShapeAtomRecord record = story.getStyleById(oldId);
      record.setShapeId(record.getShapeId()-1);
      if(record.getShapeId() == 0){
        record.setPicture(null);
      }
    }
    if(newId.intValue() > 0){
      ShapeAtomRecord record = story.getStyleById(newId);
      record.setShapeId(record.getShapeId()+1);
    }
  }

  public SlideSettingsAtom getOptions(){
    return propertyRecord;
  }

  public ShapeWithProperties getMasterShape(){
    return masterShape;
  }

  /**
   * The ids from both tables are merged into a TreeSet, so they come out ascending with duplicates
   * collapsed.
   */
  public Iterator getPropertyIds(){
    List list = new ArrayList();
    if(properties != null){
      properties.collectProperties(list, true);
    }
    if(extraProperties != null){
      extraProperties.collectProperties(list, true);
    }
    SortedSet set = new TreeSet();
    for(int i=0; i<list.size(); i++){
      Property property = (Property)list.get(i);
      set.add(property.getBoxedId());
    }
    return set.iterator();
  }

  public Object valueAt(int type){
    return getPropertyValue(type, true);
  }

  /**
   * For a special-range flag, the summary word at bitWordEnd(id) is looked up and this flag is
   * extracted from it. Passing false skips the shape's own tables and yields only the inherited
   * value.
   */
  private Object getPropertyValue(int id, boolean checkClone){
    if(Property.isSpecialRange(id)){
      return BitFlagProperty.getFlag(id, lookupProperty(id, BitFlagProperty.bitWordEnd(id), checkClone, propertyRecord.getInstance()));
    }else{
      return lookupProperty(id, id, checkClone, propertyRecord.getInstance());
    }
  }

  private static final Integer ZERO = new Integer(0);
  /**
   * Each stage's value is used only if the target property accepts it; otherwise the search moves
   * on. For flags, sourceProperty is the summary word and targetProperty the flag.
   */
  private Object lookupProperty(int type, int rtfId, boolean checkCache, int defaultFor){
    Property targetProperty = PropertyRegistry.getProperty(type);
    Property sourceProperty = PropertyRegistry.getProperty(rtfId);
    if(checkCache){
      if((extraProperties != null) && (extraProperties.containsProperty(sourceProperty))){
        Object extraValue = extraProperties.getProperty(sourceProperty);
        if(targetProperty.isValid(extraValue)){
          return extraValue;
        }
      }
      if((properties != null) && (properties.containsProperty(sourceProperty))){
        Object baseValue = properties.getProperty(sourceProperty);
        if(targetProperty.isValid(baseValue)){
          return baseValue;
        }
      }
    }
    if(masterShape != null){
      // The master is always asked with checkCache true, so its own tables are used even when this
      // shape's tables were skipped.
      return masterShape.lookupProperty(type, rtfId, true, defaultFor);
    }
    // defaultFor is the options-atom instance, so each shape type has its own default table.
    Map defaultMap = DefaultTableRegistry.tableAt(defaultFor);
    Integer keyId = sourceProperty.getBoxedId();
    if(defaultMap.containsKey(keyId)){
      Object tableValue = defaultMap.get(keyId);
      if(targetProperty.isValid(tableValue)){
        return tableValue;
      }
    }
    Object value = PropertyDefaults.getDefault(type);
    if(Property.isSpecialRange(type)){
      // The fallback flag is encoded in word form so that the caller's getFlag can decode it like
      // a stored word.
      return BitFlagProperty.encodeFlag(type, Boolean.TRUE.equals(value));
    }else{
      return value;
    }
  }

  /**
   * Comparing against the inherited value keeps inheritance working: e.g. if the master gives 0,
   * setting 0 drops the local entry rather than storing a copy.
   */
  public void setProperty(int type, Object value){
    if(ArrayUtils.deepEquals(value, getPropertyValue(type, false))){
      removeProperty(type);
    }else{
      storeProperty(type, value);
    }
  }

  public void storeProperty(int type, Object value){
    if(Property.isSpecialRange(type)){
      Property summaryProperty = PropertyRegistry.getProperty(BitFlagProperty.bitWordEnd(type));
      // Only the primary table's current word is read (0 when absent); this flag's bit is changed
      // and the whole word is written back.
      putProperty(summaryProperty, IntCache.box(BitFlagProperty.setFlagBits(type, getIntProperty(properties, summaryProperty), true, Boolean.TRUE.equals(value))));
    }else{
      Property combinedProperty = PropertyRegistry.getProperty(type);
      if(combinedProperty instanceof BooleanProperty){
        // The old effective value, which may be inherited, is read before the store so that the
        // reference counts move from it to the new id.
        Integer currShapeId = (Integer)valueAt(type);
        Integer newShapeId = (Integer)value;
        adjustShapeRefCount(currShapeId, newShapeId);
      }
      putProperty(combinedProperty, value);
      // Changing property 769 re-resolves the master and keeps the followMasterObjects flag in
      // step with whether one was found.
      if(type == 769){
        updateMasterShape();
        propertyRecord.setFollowMasterObjects(masterShape != null);
      }
    }
  }

  private void putProperty(Property rtfProperty, Object value){
    if(properties == null){
      // The primary table is created on first write and added to the options atom's parent, so
      // propertyRecord must already be present.
      propertyRecord.getParent().addChild(properties = new PropertyTable(61451));
    }
    properties.setProperty(rtfProperty, value);
  }

  public boolean hasProperty(int type){
    Property combinedProperty = PropertyRegistry.getProperty(type);
    Property summaryProperty = combinedProperty;
    if(Property.isSpecialRange(type)){
      summaryProperty = PropertyRegistry.getProperty(BitFlagProperty.bitWordEnd(type));
    }
    // For a flag, this checks that the summary word is present in either table and valid for that
    // flag.
    return isPropertySet(extraProperties, combinedProperty, summaryProperty) || isPropertySet(properties, combinedProperty, summaryProperty);
  }

  public void removeProperty(int type){
    Property combinedProperty = PropertyRegistry.getProperty(type);
    Property summaryProperty = combinedProperty;
    if(Property.isSpecialRange(type)){
      summaryProperty = PropertyRegistry.getProperty(BitFlagProperty.bitWordEnd(type));
    }else if(combinedProperty instanceof BooleanProperty){
      // The current id's reference is released before the entries are cleared, as if it were set
      // to 0.
      Integer currShapeId = (Integer)valueAt(type);
      adjustShapeRefCount(currShapeId, IntCache.box(0));
    }
    // Both tables are cleared so that the inherited value shows through afterwards.
    clearProperty(extraProperties, combinedProperty, summaryProperty);
    clearProperty(properties, combinedProperty, summaryProperty);
    if(combinedProperty.getId() == 769){
      updateMasterShape();
      propertyRecord.setFollowMasterObjects(masterShape != null);
    }
  }

  private static void clearProperty(PropertyTable table, Property prop, Property alternate){
    int type = prop.getId();
    if(isPropertySet(table, prop, alternate)){
      if(Property.isSpecialRange(type)){
        // Only this flag's bit is cleared; the word entry is removed once no bits remain,
        // otherwise the reduced word is written back.
        int siblingIds = getIntProperty(table, alternate);
        siblingIds = BitFlagProperty.setFlagBits(prop.getId(), siblingIds, false, false);
        if(siblingIds == 0){
          table.removeProperty(alternate);
        }else{
          table.setProperty(alternate, IntCache.box(siblingIds));
        }
      }else{
        table.removeProperty(prop);
      }
    }
  }

  private static boolean isPropertySet(PropertyTable table, Property combinedProperty, Property summaryProperty){
    return (table != null) && table.containsProperty(summaryProperty) && combinedProperty.isValid(table.getProperty(summaryProperty));
  }

  /**
   * A missing table or value reads as 0, so a first flag write starts from an empty word.
   */
  private static int getIntProperty(PropertyTable table, Property summaryProperty){
    if(table != null){
      Integer propertyValue = (Integer)table.getProperty(summaryProperty);
      if(propertyValue != null){
        return propertyValue.intValue();
      }
    }
    return 0;
  }

  public void setBounds(Rectangle2D bounds){
    placeholder.getRect(bounds);
  }

  public void getBounds(Rectangle2D bounds){
    placeholder.setRect(bounds);
  }

  /**
   * Returns 0 unless followMasterScheme is set; otherwise the shape is rendered and the rotation
   * passed to drawObject is captured, the last call winning, and then normalized.
   */
  public double getRotation(){
    if(!propertyRecord.isFollowMasterScheme()){
      return 0;
    }else{
      final double[] result = new double[1];
      new AbstractRenderer(){
        public void drawObject(Shape2 shape, Rectangle bounds, AffineTransform transform, double scale, double lineStroke, double rotation){
          result[0] = rotation;
        }
      }.render((Shape2)this);
      return ShapeGeometry.normalizeAngle(result[0]);
    }
  }

  /**
   * Returns null unless followMasterScheme is set; otherwise the box from the last drawObject call
   * is kept.
   */
  public Rectangle getBoundingBox(){
    if(!propertyRecord.isFollowMasterScheme()){
      return null;
    }else{
      final Rectangle bounds = new Rectangle();
      new AbstractRenderer(){
        public void drawObject(Shape2 shape, Rectangle bounds0, AffineTransform transform, double scale, double lineStroke, double rotation){
          transformBounds(bounds, bounds0, transform, scale, lineStroke);
        }
      }.render((Shape2)this);
      return bounds;
    }
  }

  // maps the rectangle's center through the transform and scales its size separately in x and y
  private static void transformBounds(Rectangle2D bounds, Rectangle2D bb, AffineTransform transform, double scale, double lineStroke){
    Point2D dataPoint = new Point2D.Double(bb.getCenterX(), bb.getCenterY());
    transform.transform(dataPoint, dataPoint);
    // scale sizes the width and lineStroke the height, and abs drops the sign of negative factors.
    // Example: width 4, height 2, scale -2, lineStroke 3 give an 8 by 6 box centred on the
    // transformed centre.
    double sizeX = scale * bb.getWidth();
    double sizeY = lineStroke * bb.getHeight();
    sizeX = Math.abs(sizeX);
    sizeY = Math.abs(sizeY);
    bounds.setRect(dataPoint.getX()-(sizeX/2), dataPoint.getY()-(sizeY/2), sizeX, sizeY);
  }
}
