/*
 * Combines Container, ValueLookup and ShapeData and adds identity, flag and bounds accessors.
 * Because it is a ValueLookup, a shape can be handed to ColorUtils as its property source.
 */
package com.quaridor.ext_transformer.office;

import com.quaridor.ext_transformer.util.IntProvider;

import java.awt.geom.Rectangle2D;

public interface Shape2 extends Container, ValueLookup, ShapeData {

    public int getId();

    public int getType2();

    public int getDepth();

    public boolean isLocked();

    public boolean isGroup();

    public boolean isFlipped();

    public boolean isFlippedHorizontally();

    public boolean isFlippedVertically();

    public void setBounds(Rectangle2D rectangle);

    public IntProvider getColorMap();

}
