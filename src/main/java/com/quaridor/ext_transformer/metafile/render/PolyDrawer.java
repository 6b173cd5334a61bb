/*
 * Abstract sink for multi-polygon drawing, taking a count, lengths and coordinate arrays.
 */
package com.quaridor.ext_transformer.metafile.render;

abstract class PolyDrawer {
    public abstract void drawPolyPolygon(int polygonCount, int[] polyLengths, int[] x, int[] y);
}
