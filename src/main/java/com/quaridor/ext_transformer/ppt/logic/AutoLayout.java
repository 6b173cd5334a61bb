/*
 * Holds fixed tables of placeholder anchors, each a ShapeAnchor built from a row span, a column
 * span, a client rectangle on a page of given size, and two mask values. Five named layouts are
 * built with page type 0 and reached through getBlankLayout or forPageType. A static block fills a
 * 24-slot array with typed layouts. Each layout keeps its entries in an unmodifiable list in table
 * order and also indexes them by row span, so findEntry(n) returns the entry whose first
 * createEntry argument was n.
 */
package com.quaridor.ext_transformer.ppt.logic;

import static com.quaridor.ext_transformer.util.IntCache.box;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class AutoLayout {
  /**
   * Each rectangle is measured on the page size given in the same entry; the first one here is 60
   * by 45 at 15,9 on a 90 by 120 page.
   */
  private static final AutoLayout blankLayout = createLayout(new Object[] {
    createEntry(0, 0, 15, 9, 60, 45, 90, 120, 11, -1),
    createEntry(1, 0, 12, 57, 66, 54, 90, 120, 12, 2)
  });

  private static final AutoLayout notesLayout = createLayout(new Object[] {
    createEntry(0, 0, 9, 8, 102, 15, 120, 90, 1, 0),
    createEntry(1, 0, 9, 26, 102, 54, 120, 90, 2, 1),
    createEntry(2, 1, 9, 82, 25, 6, 120, 90, 7, 4),
    createEntry(3, 2, 41, 82, 38, 6, 120, 90, 9, 4),
    createEntry(4, 2, 86, 82, 25, 6, 120, 90, 8, 4)
  });

  private static final AutoLayout bodyLayout = createLayout(new Object[] {
    createEntry(0, 0, 9, 30, 102, 15, 120, 90, 3, 6),
    createEntry(1, 0, 18, 51, 84, 23, 120, 90, 4, 5),
    createEntry(2, 1, 9, 82, 25, 6, 120, 90, 7, 4),
    createEntry(3, 2, 41, 82, 38, 6, 120, 90, 9, 4),
    createEntry(4, 2, 86, 82, 25, 6, 120, 90, 8, 4)
  });

  private static final AutoLayout twoContentLayout = createLayout(new Object[] {
    createEntry(0, 2, 0, 0, 39, 6, 90, 120, 10, 4),
    createEntry(1, 0, 51, 0, 39, 6, 90, 120, 7, 4),
    createEntry(2, 0, 15, 9, 60, 45, 90, 120, 5, -1),
    createEntry(3, 2, 12, 57, 66, 54, 90, 120, 6, 2),
    createEntry(4, 2, 0, 114, 39, 6, 90, 120, 9, 4),
    createEntry(5, 2, 51, 114, 39, 6, 90, 120, 8, 4)
  });

  private static final AutoLayout fourContentLayout = createLayout(new Object[] {
    createEntry(0, 2, 0, 0, 39, 6, 90, 120, 10, 4),
    createEntry(1, 2, 51, 0, 39, 6, 90, 120, 7, 4),
    createEntry(2, 2, 0, 114, 39, 6, 90, 120, 9, 4),
    createEntry(3, 2, 51, 114, 39, 6, 90, 120, 8, 4)
  });

  /**
   * Filled in the static block below; slot 11 is never assigned and stays null. The int passed to
   * createTypedLayout is stored as the layout's pageType and is separate from the slot index.
   */
  private static final AutoLayout[] layouts = new AutoLayout[24];

  static {
    // In every table the first createEntry argument runs 0, 1, 2 and so on, so each entry gets its
    // own key in entriesById.
    layouts[0] = createTypedLayout(0, new Object[] {
      createEntry(0, 0, 9, 30, 102, 15, 120, 90, 15, 6),
      createEntry(1, 0, 18, 51, 84, 23, 120, 90, 16, 5)
    });

    layouts[1] = createTypedLayout(1, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 0, 9, 26, 102, 54, 120, 90, 14, 1)
    });

    layouts[2] = createTypedLayout(8, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 1, 9, 26, 50, 54, 120, 90, 14, 7),
      createEntry(2, 1, 61, 26, 50, 54, 120, 90, 14, 7)
    });

    layouts[3] = createTypedLayout(1, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 0, 9, 26, 102, 54, 120, 90, 21, 1)
    });

    layouts[4] = createTypedLayout(8, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 1, 9, 26, 50, 54, 120, 90, 14, 7),
      createEntry(2, 1, 61, 26, 50, 54, 120, 90, 20, 7)
    });

    layouts[5] = createTypedLayout(8, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 1, 9, 26, 50, 54, 120, 90, 20, 7),
      createEntry(2, 1, 61, 26, 50, 54, 120, 90, 14, 7)
    });

    layouts[6] = createTypedLayout(1, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 0, 9, 26, 102, 54, 120, 90, 23, 1)
    });

    layouts[7] = createTypedLayout(1, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 0, 9, 26, 102, 54, 120, 90, 20, 1)
    });

    layouts[8] = createTypedLayout(8, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 1, 9, 26, 50, 54, 120, 90, 14, 7),
      createEntry(2, 1, 61, 26, 50, 54, 120, 90, 22, 7)
    });

    layouts[9] = createTypedLayout(8, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 1, 9, 26, 50, 54, 120, 90, 22, 7),
      createEntry(2, 1, 61, 26, 50, 54, 120, 90, 14, 7)
    });

    layouts[10] = createTypedLayout(7, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
    });

    layouts[12] = createTypedLayout(8, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 1, 9, 26, 50, 54, 120, 90, 14, 7),
      createEntry(2, 1, 61, 26, 50, 54, 120, 90, 19, 7)
    });

    layouts[13] = createTypedLayout(8, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 1, 9, 26, 50, 54, 120, 90, 19, 7),
      createEntry(2, 1, 61, 26, 50, 54, 120, 90, 14, 7)
    });

    layouts[14] = createTypedLayout(15, new Object[] {
      createEntry(0, 0, 9, 8, 102, 72, 120, 90, 19, 1),
    });

    layouts[15] = createTypedLayout(1, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 0, 9, 26, 102, 54, 120, 90, 19, 1)
    });

    layouts[16] = createTypedLayout(8, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 1, 9, 26, 50, 54, 120, 90, 14, 7),
      createEntry(2, 2, 61, 26, 50, 54, 120, 90, 24, 7)
    });

    layouts[17] = createTypedLayout(8, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 1, 9, 26, 50, 54, 120, 90, 24, 7),
      createEntry(2, 1, 61, 26, 50, 54, 120, 90, 14, 7)
    });

    layouts[18] = createTypedLayout(9, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 1, 9, 26, 102, 26, 120, 90, 19, 7),
      createEntry(2, 1, 9, 54, 102, 26, 120, 90, 14, 7)
    });

    layouts[19] = createTypedLayout(9, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 1, 9, 26, 102, 26, 120, 90, 14, 7),
      createEntry(2, 1, 9, 54, 102, 26, 120, 90, 19, 7)
    });

    layouts[20] = createTypedLayout(10, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 1, 9, 26, 50, 54, 120, 90, 14, 7),
      createEntry(2, 2, 61, 26, 50, 26, 120, 90, 19, 8),
      createEntry(3, 2, 61, 54, 50, 26, 120, 90, 19, 8)
    });

    layouts[21] = createTypedLayout(11, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 2, 9, 26, 50, 26, 120, 90, 19, 8),
      createEntry(2, 2, 9, 54, 50, 26, 120, 90, 19, 8),
      createEntry(3, 1, 61, 26, 50, 54, 120, 90, 14, 7)
    });

    layouts[22] = createTypedLayout(13, new Object[] {
      createEntry(0, 0, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 2, 9, 26, 50, 26, 120, 90, 19, 8),
      createEntry(2, 2, 61, 26, 50, 26, 120, 90, 19, 8),
      createEntry(3, 1, 9, 54, 102, 26, 120, 90, 14, 7)
    });

    layouts[23] = createTypedLayout(14, new Object[] {
      createEntry(0, 2, 9, 8, 102, 15, 120, 90, 13, 0),
      createEntry(1, 2, 9, 26, 50, 26, 120, 90, 19, 8),
      createEntry(2, 2, 61, 26, 50, 26, 120, 90, 19, 8),
      createEntry(3, 2, 9, 54, 50, 26, 120, 90, 19, 8),
      createEntry(4, 2, 61, 54, 50, 26, 120, 90, 19, 8)
    });
  }

  /**
   * Set by createTypedLayout; layouts built through createLayout get 0.
   */
  private int pageType;
  /**
   * Unmodifiable view in table order; getEntries hands out this same view.
   */
  private List entries;
  /**
   * Keys are boxed row spans; a later entry with the same row span would replace an earlier one.
   */
  private Map entriesById = new HashMap();

  /**
   * The loop reads the list that only this view wraps, so the map and the list hold the same
   * entries.
   */
  private AutoLayout(int pageType, List entries) {
    this.pageType = pageType;
    this.entries = Collections.unmodifiableList(entries);
    for (Iterator i = entries.iterator(); i.hasNext();) {
      ShapeAnchor entry = (ShapeAnchor) i.next();
      entriesById.put(box(entry.getRowSpan()), entry);
    }
  }

  /**
   * Returns null when no entry has this row span. For example, findEntry(5) on bodyLayout finds
   * nothing because its row spans are 0 to 4, while findEntry(2) returns its third entry.
   */
  public ShapeAnchor findEntry(int id) {
    return (ShapeAnchor) entriesById.get(box(id));
  }

  public List getEntries() {
    return entries;
  }

  public static AutoLayout getBlankLayout() {
    return blankLayout;
  }

  /**
   * Only 1016, 1006, 1008 and 4041 are mapped. Any other value, 0 included, throws
   * IllegalArgumentException rather than returning null. The blank layout is reached only through
   * getBlankLayout.
   */
  public static AutoLayout forPageType(int pageType) {
    switch (pageType) {
      case 1016:
        return notesLayout;
      case 1006:
        return bodyLayout;
      case 1008:
        return twoContentLayout;
      case 4041:
        return fourContentLayout;
      default:
        throw new IllegalArgumentException("unknown page type " + pageType);
    }
  }

  /**
   * Untyped layouts all get page type 0.
   */
  private static AutoLayout createLayout(Object[] entries) {
    return createTypedLayout(0, entries);
  }

  /**
   * Copies the array into a fresh ArrayList, so the constructor wraps a list no caller holds.
   */
  private static AutoLayout createTypedLayout(int pageType, Object[] entries) {
    return new AutoLayout(pageType, new ArrayList(Arrays.asList(entries)));
  }

  /**
   * Arguments map in order: the first two become row and column span, the next four the client
   * rectangle, then page width and height. The last two go straight through as mask values,
   * including the -1 some rows pass.
   */
  private static ShapeAnchor createEntry(int rowSpan,
                                        int colSpan,
                                        int clientRectX, int clientRectY,
                                        int clientRectWidth, int clientRectHeight,
                                        int pageWidth, int pageHeight,
                                        int maskRectWidth, int maskRectHeight) {
    return new ShapeAnchor(rowSpan, colSpan,
                         new Rectangle(clientRectX, clientRectY,
                                       clientRectWidth, clientRectHeight),
                         new Dimension(pageWidth, pageHeight),
                         maskRectWidth, maskRectHeight);
  }
}
