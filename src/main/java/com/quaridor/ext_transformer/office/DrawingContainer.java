/*
 * Extends Container with a Shape2 getter, a bounds setter and an untyped Iterator.
 */
package com.quaridor.ext_transformer.office;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

public interface DrawingContainer extends Container {

    Shape2 getShape();

    void setBounds(Rectangle2D rectangle);

    Iterator iterator2();

}
