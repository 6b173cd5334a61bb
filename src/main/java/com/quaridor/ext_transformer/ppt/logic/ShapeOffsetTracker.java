/*
 * Carries placeholder geometry from one page state to another. The Dimension constructor stores
 * only a size. The container constructor also records each placeholder that lies inside its
 * matching master shape as fractions of that shape. applyLayout rescales a page from the stored
 * size to its current size. It also places each placeholder inside its current master shape, using
 * the stored fractions or, for a size-only tracker, fractions measured against the AutoLayout
 * entry for the master's type. Master shapes are matched through indexShapesById, keyed by depth.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.util.SingletonIterator;
import com.quaridor.ext_transformer.util.IntCache;
import com.quaridor.ext_transformer.util.Pair;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ShapeOffsetTracker {
  /**
   * Size captured at construction; applyLayout divides the current page size by it.
   */
  private final Dimension originalSize;
  /**
   * Maps shapeKey to {x, y, width, height} fractions of the master shape; null for the size-only
   * constructor, which makes applyLayout compute fractions from AutoLayout.
   */
  private final Map offsets;

  public ShapeOffsetTracker(Dimension newSize) {
    // Copied so later changes to newSize do not alter the stored size.
    this.originalSize = new Dimension(newSize);
    this.offsets = null;
  }

  /**
   * Records offsets only for placeholders lying wholly inside their master shape, keyed by
   * placeholder type and position. Other placeholders get no stored offset and keep their bounds
   * later.
   */
  public ShapeOffsetTracker(final RecordContainer slide) {
    offsets = new HashMap();
    final SlideContainer2 container = toContainer(slide);
    originalSize = container.getSlideSize();
    final SlideContainer2 master = container.findMasterSlide();
    if (master != null) {
      final Map shapes = indexShapesById(master);
      final Rectangle2D rect = new Rectangle2D.Double();
      final Rectangle2D original = new Rectangle2D.Double();
      for (Iterator i = childIterator(slide); i.hasNext();) {
        final TextContent orig = (TextContent)((DrawingDataHolder)i.next()).getDrawingData();
        if (!orig.hasDocumentInfo()) {
          continue;
        }
        // Looked up by the depth mapped through mapFromPptType, while indexShapesById keys master
        // shapes by raw depth.
        final ShapeWithProperties master2 = (ShapeWithProperties)shapes.get(IntCache.box(ShapeAnchor.mapFromPptType(orig.getDepth())));
        if (master2 != null) {
          orig.setBounds(original);
          master2.setBounds(rect);
          // A placeholder reaching past its master shape gets no entry, so applyLayout finds a
          // null offset and leaves its bounds alone.
          if (rect.contains(original)) {
            offsets.put(shapeKey(orig), relativeBounds(rect, original));
          }
        }
      }
    }
  }

  private static SlideContainer2 toContainer(RecordContainer src) {
    // A single shape record of type 61444 resolves to its storage; anything else is taken as the
    // container itself.
    if (src.getType() == 61444) {
      return (SlideContainer2)((TextContent)src).getStorage();
    } else {
      return (SlideContainer2)src;
    }
  }

  private final static Iterator childIterator(final RecordContainer slide) {
    // A single shape yields only itself; a page yields all its shapes.
    return slide.getType() == 61444 ?
            (Iterator)new SingletonIterator(slide) :
            ((SlideContainer2)slide).getShapes().iterator();
  }

  private static double[] relativeBounds(Rectangle2D fullRect,
                                         Rectangle2D partRect) {
    // Expresses partRect in units of fullRect, e.g. full (100, 200, 400, 100) and part (200, 225,
    // 100, 50) give {0.25, 0.25, 0.25, 0.5}; a zero width or height gives infinite or NaN
    // fractions.
    return new double[] {(partRect.getX() - fullRect.getX()) / fullRect.getWidth(),
            (partRect.getY() - fullRect.getY()) / fullRect.getHeight(),
            partRect.getWidth() / fullRect.getWidth(),
            partRect.getHeight() / fullRect.getHeight()};
  }

  public void applyLayout(RecordContainer slide) {
    final SlideContainer2 container = toContainer(slide);
    SlideContainer2 master = container.findMasterSlide();
    // A page for which isMaster is true is handled as having no master, so only the page scaling
    // applies.
    if (container.getType() == 1006
      && ((SlideContainer3)container).isMaster()) {
      master = null;
    }
    final Dimension newSize = container.getSlideSize();
    double xrescale = 1.0;
    double yrescale = 1.0;
    // Factors change only when a whole page is passed; for a single shape both stay 1. E.g.
    // original width 720 and new width 960 give xrescale 1.333.
    if (slide == container) {
      xrescale = ((double)newSize.width) / originalSize.width;
      yrescale = ((double)newSize.height) / originalSize.height;
    }
    if (master != null) {
      final AutoLayout layout = AutoLayout.forPageType(master.getType());
      final Rectangle2D rect = new Rectangle2D.Double();
      final Map targetShapes = indexShapesById(master);
      for (Iterator i = childIterator(slide); i.hasNext();) {
        final TextContent target = (TextContent)((DrawingDataHolder)i.next()).getDrawingData();
        if (!target.hasDocumentInfo()) {
          continue;
        }
        int id = ShapeAnchor.mapFromPptType(target.getDepth());
        final ShapeWithProperties original = (ShapeWithProperties)targetShapes.get(IntCache.box(id));
        double[] offset;
        ShapeWithProperties layoutShape = original;
        if (original != null) {
          if (offsets == null) {
            // Without stored offsets, fractions are measured against the AutoLayout entry for this
            // id scaled to the original size.
            Rectangle afterScaling = layout.findEntry(id).scaleTo(originalSize);
            target.setBounds(rect);
            offset = relativeBounds(afterScaling, rect);
          } else {
            // Null when this placeholder was not inside its master shape at construction.
            offset = (double[])offsets.get(shapeKey(target));
          }
        } else {
          // With no master shape for the exact id, the shape keyed by the normalized id is used,
          // and the bounds stay unchanged since offset is null.
          layoutShape = (ShapeWithProperties)targetShapes.get(IntCache.box(ShapeAnchor.normalizeFlag(id)));
          offset = null;
        }
        if (layoutShape != null) {
          if (offset != null) {
            // Fractions are applied to the layout shape's rectangle and divided by the factors
            // later given to container.scale. E.g. rect (100, 200, 400, 100), offset {0.25, 0.25,
            // 0.25, 0.5} and factors 1 give (200, 225, 100, 50).
            layoutShape.setBounds(rect);
            // calculate global scaling
            rect.setRect((rect.getX() + offset[0] * rect.getWidth()) / xrescale,
                    (rect.getY() + offset[1] * rect.getHeight()) / yrescale,
                    offset[2] * rect.getWidth() / xrescale,
                    offset[3] * rect.getHeight() / yrescale);
            target.getBounds(rect);
          }
        } else {
          // With no layout shape at all, the placeholder loses property 769 and is skipped.
          target.removeProperty(769);
          continue;
        }
        // Links to the layout shape's ref id only when target's options are non-empty.
        if (target.getOptions().isEmpty()) {
          target.removeProperty(769);
        } else {
          target.setProperty(769, layoutShape.getOptions().getRefId());
        }
      }
    }
    if (slide == container) {
      container.scale(xrescale, yrescale);
    }
  }

  /**
   * Keys are raw depths; applyLayout looks them up by mapped or normalized depth.
   */
  private static Map indexShapesById(SlideContainer2 layout) {
    Map result = new HashMap();
    for (Iterator i = layout.getShapes().iterator(); i.hasNext();) {
      final DrawingDataHolder holder = (DrawingDataHolder)i.next();
      final TextContent drawingData = (TextContent)holder.getDrawingData();
      if (drawingData.hasDocumentInfo()) {
        result.put(IntCache.box(drawingData.getDepth()), drawingData);
      }
    }
    return result;
  }

  /**
   * The position is part of the key so same-type placeholders at different positions keep separate
   * offsets.
   */
  private static Object shapeKey(TextContent shape) {
    return new Pair(IntCache.box(shape.getDepth()), IntCache.box(shape.getEndIndex()));
  }
}
