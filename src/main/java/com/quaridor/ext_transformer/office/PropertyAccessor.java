/*
 * Wraps a ValueLookup and a ColorMap to read properties as typed values. valueAt delegates to the
 * source, and the numeric getters cast its result to Number. The color getters pass integer
 * references to ColorUtils.resolveColor with the same source and map. The no-argument constructor
 * leaves both fields null, so setSource and setColorMap must be called before any read.
 */
package com.quaridor.ext_transformer.office;

import java.awt.Color;
import java.math.BigDecimal;

public class PropertyAccessor implements ValueLookup {

    private ValueLookup source;
    private ColorMap colorMap;

    public PropertyAccessor() {
    }

    public PropertyAccessor(ValueLookup source, ColorMap colorMap) {
        this.source = source;
        this.colorMap = colorMap;
    }

    public void setSource(ValueLookup source) {
        this.source = source;
    }

    public void setColorMap(ColorMap colorMap) {
        this.colorMap = colorMap;
    }

    public Color getColor(int index) {
        return toColor(getInt(index));
    }

    public Color toColor(int colorRef) {
        // -1 means no color and returns null without touching the source or the map.
        return colorRef == -1 ? null : new Color(ColorUtils.resolveColor(colorRef, source, colorMap));
    }

    public Object valueAt(int index) {
        return source.valueAt(index);
    }

    private Number getNumber(int index) {
        return (Number) valueAt(index);
    }

    public int getInt(int index) {
        return getNumber(index).intValue();
    }

    public final double getDouble(int index) {
        return getNumber(index).doubleValue();
    }

    public final float getFloat(int index) {
        return getNumber(index).floatValue();
    }

    public final boolean getBoolean(int index) {
        return Boolean.TRUE.equals(valueAt(index));
    }

    public static final BigDecimal EMU_PER_POINT = (new BigDecimal("1587.5")).setScale(10);

    public final double getPoints(int index) {
        // Divides the stored number by EMU_PER_POINT; a stored 12700 gives 8.0.
        return new BigDecimal(getDouble(index)).divide(EMU_PER_POINT, 6).doubleValue();
    }

}
