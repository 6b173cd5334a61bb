/*
 * Scales a proposed value and builds the shape joining two lines at a width.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.Shape;
import java.awt.geom.Line2D;

public interface LineJoinShaper {
    float scaleValue(float proposedValue);

    Shape joinLines(Line2D priorLine,
                    Line2D currentLine,
                    float lineWidth);
}
