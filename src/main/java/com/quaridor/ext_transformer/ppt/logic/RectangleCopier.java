/*
 * Shape copier that preserves geometry across the copy: it reads the bounding box and rotation
 * from the parent's drawing data, delegates to the superclass attach, and then writes both values
 * onto the drawing data of target.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.records.SlideSettingsAtom;
import com.quaridor.ext_transformer.util.Assert;

import java.awt.Rectangle;
import java.util.List;
import java.util.Map;

public abstract class RectangleCopier extends AbstractShapeCopier
{
    protected RectangleCopier(Record target,
                              Map shapeOffsets,
                              Map shapeIdMap,
                              Map shapeTypeMap,
                              BlipRemapper blipMap,
                              List sourceShapes)
    {
        super(target, shapeOffsets, shapeIdMap,
              shapeTypeMap, blipMap, sourceShapes);
    }

    protected RectangleCopier()
    {
    }

    public Positioned attachTo(Record parent, boolean create)
    {
        ShapeWithProperties copy = ((DrawingDataHolder) parent).getDrawingData();
        SlideSettingsAtom options = copy.getOptions();

        // The slide options must have footer, background shape and date-time display all off
        // before the copy proceeds.
        Assert.assertFalse(options.isDisplayFooter() ||
                           options.isDisplayBackgroundShapes() ||
                           options.isDisplayDateTime());

        // Read before super.attachTo so the values come from the parent's drawing data.
        Rectangle bounds = copy.getBoundingBox();
        Double angle = new Double(copy.getRotation());
        Positioned result = super.attachTo(parent, create);
        // The drawing data now comes from the target field; the saved rectangle is passed to
        // getBounds, and the saved angle is stored as property 4.
        copy = ((DrawingDataHolder) target).getDrawingData();
        copy.getBounds(bounds);
        copy.setProperty(4, angle);
        return result;
    }
}
