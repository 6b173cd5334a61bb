/*
 * Base for slide-like records that keeps direct references to selected children as they are
 * inserted. It reads sizes, text lists and layout logic from the presentation it links to.
 * insertChild picks records by type and option flags, and gathers 61458 records into shapes while
 * tracking the largest rule id seen. It keeps each such record's parent instance in step with that
 * parent's child count. removeChild2 reverses the list step for those records, ignores two other
 * types and refuses the rest.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.ColorMap;
import com.quaridor.ext_transformer.office.DocumentElement;
import com.quaridor.ext_transformer.office.DocumentModel;
import com.quaridor.ext_transformer.office.DrawingContainer;
import com.quaridor.ext_transformer.office.Shape2;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordListener;
import com.quaridor.ext_transformer.ppt.records.ColorSchemeAtom;
import com.quaridor.ext_transformer.ppt.records.ConnectorRuleAtom;
import com.quaridor.ext_transformer.ppt.records.IdentifiedAtom;
import com.quaridor.ext_transformer.ppt.records.KeyValueRecord;
import com.quaridor.ext_transformer.ppt.records.SlideLayoutAtom;
import com.quaridor.ext_transformer.ppt.records.ViewSettingsRecord;
import com.quaridor.ext_transformer.util.Assert;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SlideContainer2 extends IdentifiedAtom implements RecordListener, PptMarker, DocumentElement {
  private TextContent footerShape;
  private ColorSchemeAtom textHeader;
  private ShapeContainer shapeContainer;
  private SlideLayoutAtom slideAtom;

  /**
   * Largest rule id among inserted 61458 records and never lowered on removal; adding ids 3 and 7
   * and then removing 7 leaves 7.
   */
  private int maxShapeId;
  /**
   * The 61458 records in insertion order, returned by getChildren2.
   */
  private List shapes = new ArrayList();

  public SlideContainer2(int type) {
    super(type);
  }

  /**
   * Uses the subclass's factory; the attached result must be an AbstractSlideLogic or the cast
   * fails.
   */
  public AbstractSlideLogic getLayout(boolean read) {
    AbstractShapeCopier factory = getLayoutFactory();
    return (AbstractSlideLogic) factory.attachTo(this, read);
  }

  protected abstract AbstractShapeCopier getLayoutFactory();

  /**
   * Clears the cached children and gives the copy its own empty list, so it shares none of these
   * references with the original.
   */
  protected Object clone() {
    SlideContainer2 clone = (SlideContainer2) super.clone();
    clone.shapeContainer = null;
    clone.textHeader = null;
    clone.footerShape = null;
    clone.slideAtom = null;
    clone.shapes = new ArrayList();
    return clone;
  }

  public void insertChild(Record record, int pos) {
    // Keep direct references to the children that are looked up often.
    switch (record.getType()) {
      case 1017:
        slideAtom = (SlideLayoutAtom) record;
        break;
      case 2032:
        // Only instance 1 of this type is cached; other instances are ignored.
        if (record.getInstance() == 1) textHeader = (ColorSchemeAtom) record;
        break;
      case 61443:
        // Cached only when the drawing options enable footer display; otherwise the earlier
        // reference, if any, is kept.
        if (((ShapeContainer) record).getDrawingData().getOptions().isDisplayFooter()) {
          shapeContainer = (ShapeContainer) record;
        }
        break;
      case 61444:
        TextContent text = (TextContent) record;
        if (text.getOptions().isDisplayBackgroundShapes()) footerShape = text;
        break;
      case 61458:
        ConnectorRuleAtom links = (ConnectorRuleAtom) record;
        maxShapeId = Math.max(maxShapeId, links.getRuleId());
        shapes.add(links);
        RecordContainer container = links.getParent();
        // The parent's instance follows its child count; it becomes 3 when the parent then holds
        // three children.
        container.setInstance((short) container.getChildren().size());
        break;
    }
  }

  /**
   * Types 4057 and 61445 are accepted without any change. Any type other than those and 61458
   * throws UnsupportedOperationException.
   */
  public void removeChild2(Record record) {
    switch (record.getType()) {
      case 4057:
      case 61445:
        break;
      case 61458:
        // The assertion fails if the record was never added through insertChild.
        Assert.assertTrue(shapes.remove(record));
        RecordContainer container = record.getParent();
        // Set to one less than the parent's current child count.
        container.setInstance((short) (container.getChildren().size() - 1));
        break;
      default:
        throw new UnsupportedOperationException();
    }
  }

  /**
   * False when no slide atom has been inserted.
   */
  public boolean isHidden() {
    return (slideAtom != null) && slideAtom.isLayoutLocked();
  }

  public DrawingContainer getListData() {
    return shapeContainer;
  }

  /**
   * Needs a shape container cached by insertChild, or this throws NullPointerException. The
   * returned sublist is a view backed by the container's children.
   */
  public List getShapes() {
    // The first child of the shape container is left out.
    List children = shapeContainer.getChildren();
    return children.subList(1, children.size());
  }

  public Dimension getSlideSize() {
    ViewSettingsRecord docInfo = ((PresentationModel) getLink()).getDocumentRecord();
    // Type 1008 reads the scale copy; every other type reads the size copy.
    return getType() == 1008
           ? docInfo.getScaleCopy() : docInfo.getSizeCopy();
  }

  public void scale(double xScale, double yScale) {
    // Returns at once when both factors are 1, skipping the pass over all shapes. Each shape must
    // be a DrawingDataHolder whose drawing data is a TextContent.
    if (xScale == 1 && yScale == 1) return;
    for (Iterator i = getShapes().iterator(); i.hasNext();) {
      DrawingDataHolder shape = (DrawingDataHolder) i.next();
      TextContent drawing = (TextContent) shape.getDrawingData();
      Rectangle2D rect = new Rectangle2D.Double();
      drawing.setBounds(rect);
      rect.setRect(rect.getX() * xScale, rect.getY() * yScale,
                   rect.getWidth() * xScale, rect.getHeight() * yScale);
      drawing.getBounds(rect);
    }
  }

  /**
   * Returns null when the presentation has no list for this record type; otherwise the list's own
   * lookup decides.
   */
  protected SlideContainer2 findChild(int recType, Integer id) {
    SlideListRecord listRecord = ((PresentationModel) getLink()).getShapeList(recType);
    if (listRecord == null) return null;
    return listRecord.getSlideById(id);
  }

  public ColorMap getCharacterProperties() {
    return textHeader;
  }

  public Shape2 getDrawing() {
    return footerShape;
  }

  public int getMaxShapeId() {
    return maxShapeId;
  }

  public List getChildren2() {
    return shapes;
  }

  /**
   * Shape type 3 yields null before the text type is checked; otherwise the text type must be 4.
   * Shape type 1 gives the master's value records and any other type its key records, so (2, 4)
   * returns key records.
   */
  public List getTextLists(int shapeType, int textType) {
    if (shapeType == 3) return null;
    Assert.assertEquals(4, textType);
    KeyValueRecord m = ((PresentationModel) getLink()).getMasterShape();
    return shapeType == 1
           ? m.getValueRecords() : m.getKeyRecords();
  }

  /**
   * Delegates to findMasterSlide, which returns null in this class.
   */
  public DocumentElement getParent2() {
    return findMasterSlide();
  }

  public SlideContainer2 findMasterSlide() {
    return null;
  }

  public DocumentModel getModel() {
    return (DocumentModel) getLink();
  }
}
