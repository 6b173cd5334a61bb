/*
 * A Dimension2D that stores its width and height as floats: the getters widen them to double, and
 * setSize narrows the doubles back, so a size set through it keeps only float precision.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.geom.Dimension2D;

/**
 * A width and height held as floats.
 */
public class FloatDimension extends Dimension2D {
    private float width;
    private float height;

    public FloatDimension(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setSize(double width, double height) {
        this.width = (float)width;
        this.height = (float)height;
    }
}
