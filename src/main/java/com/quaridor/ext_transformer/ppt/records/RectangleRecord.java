/*
 * A rectangle record stored either as four 16-bit edges, when the body is 8 bytes, or in
 * RectangleRecord2's form otherwise. setRect picks the 8-byte form whenever every edge fits in a
 * short.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class RectangleRecord extends RectangleRecord2 {
  private int coordSize = 8;  // 8 when the coordinates fit in 16 bits, else 16

  public RectangleRecord() {
    super(0xF010);
  }

  public void read(PptDocument doc, int recordSize,
                   RecordStore store)
    throws IOException {
    coordSize = recordSize;
    if (coordSize == 8) {
      bounds.y = doc.readShort();
      bounds.x = doc.readShort();
      // Edges are stored as top, left, right, bottom and turned into width and height; for
      // example, left 10 and right 60 give width 50.
      bounds.width = doc.readShort() - bounds.x;
      bounds.height = doc.readShort() - bounds.y;
    } else {
      super.read(doc, recordSize, store);
    }
  }

  public void setRect(Rectangle2D rect) {
    super.setRect(rect);
    int left = this.bounds.x;
    int top = this.bounds.y;
    int right = left + this.bounds.width;
    int bottom = top + this.bounds.height;
    // For example, left 30000 with width 5000 gives right 35000, which is above 32767, so
    // coordSize becomes 16.
    if (left < Short.MIN_VALUE ||
        left > Short.MAX_VALUE ||
        top < Short.MIN_VALUE ||
        top > Short.MAX_VALUE ||
        right < Short.MIN_VALUE ||
        right > Short.MAX_VALUE ||
        bottom < Short.MIN_VALUE ||
        bottom > Short.MAX_VALUE) {
      coordSize = 16;
    } else {
      coordSize = 8;
    }
  }
}
