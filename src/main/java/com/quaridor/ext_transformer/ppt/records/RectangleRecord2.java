/*
 * Atom whose whole body is a rectangle, filled in place by the document and copied in and out
 * through Rectangle2D.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class RectangleRecord2 extends RecordAtom {
    protected Rectangle bounds = new Rectangle();

    public RectangleRecord2(int type) {
        super(type);
    }

    protected Object clone() {
        // Clones get their own rectangle, so setRect on one doesn't move the other.
        RectangleRecord2 rec = (RectangleRecord2) super.clone();
        rec.bounds = ((Rectangle) bounds.clone());
        return rec;
    }

    /**
     * Copies into the caller's object instead of handing out the field.
     */
    public void getRect(Rectangle2D retval) {
        retval.setRect(bounds);
    }

    public void setRect(Rectangle2D rect) {
        bounds.setRect(rect);
    }

    public void read(PptDocument doc, int size, RecordStore store)
            throws IOException {
        doc.setBounds(this.bounds);
    }
}
