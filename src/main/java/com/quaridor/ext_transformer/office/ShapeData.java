/*
 * Declares text, text-style and geometry accessors. The coordinate and point accessors declare
 * CloneNotSupportedException, so callers must catch or rethrow it. The other accessors return int
 * arrays, counts and IntProvider fonts by offset.
 */
package com.quaridor.ext_transformer.office;

import com.quaridor.ext_transformer.util.IntProvider;

public interface ShapeData {

    public String getText();

    public ExtendedMetricSource getTextStyle();

    public int[] getCoordinates() throws CloneNotSupportedException;

    public int getSize() throws CloneNotSupportedException;

    public int getPointAt(int index) throws CloneNotSupportedException;

    public int getPointY(int index) throws CloneNotSupportedException;

    public int[] getTable();

    public int getCount(int offset);

    public int getOffset(int index);

    public int[] getBounds();

    public int getLength(int offset);

    public IntProvider getFont(int offset);

}
