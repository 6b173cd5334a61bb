package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.io.StreamUtils;
import com.quaridor.ext_transformer.office.DefaultTableRegistry;
import com.quaridor.ext_transformer.office.PropertyAccessor;
import com.quaridor.ext_transformer.util.IntCache;

import java.awt.Color;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Utility for reading shading tables.
 */
public class ShadingTables {

    /**
     * Loaded once when the class initialises, through DefaultTableRegistry's class loader; the
     * array is indexed by table index.
     */
    private static final Map[] shadingTables = loadTables("com/quaridor/ext_transformer/office/render/shading.ser");
    /**
     * Map keys are boxed once here and reused for every lookup.
     */
    private static final Integer indexKey = IntCache.box(325);
    private static final Integer valuesKey = IntCache.box(326);
    private static final Integer tintKey = IntCache.box(1001);

    /**
     * Loads tables from serialized files.
     *
     * @param file the name of the serialized table file
     * @return the loaded tables
     */
    private static Map[] loadTables(String file) {
        Class clazz = DefaultTableRegistry.class;
        return (Map[])StreamUtils.loadResourceObject(clazz.getClassLoader(), file);
    }

    /**
     * Creates shading table shapes for the given property accessor.
     *
     * @param accessor the accessor containing the shapes
     * @param tableIndex the table index
     * @param tr the scale adjuster passed to the formula evaluation
     * @return the list of created shapes
     */
    public static List createShadingShapes(PropertyAccessor accessor, int tableIndex, ScaleAdjuster tr) {
        Map maps = shadingTables[tableIndex];
        // An absent table yields the shared immutable empty list. An index outside the array
        // throws instead.
        if (maps == null) {
            return Collections.EMPTY_LIST;
        }
        int[] indices = (int[])maps.get(indexKey);
        short[] coeffs = (short[])maps.get(valuesKey);
        short[] handoffs = (short[])accessor.valueAt(342);
        List shapes = PathDecoder.decodePaths(FormulaEvaluator.evaluateAll(indices, handoffs, accessor, tr), coeffs, new BitSet(), new BitSet());
        return shapes;
    }

    /**
     * Applies the tint coefficient defined for the table entry at the
     * given index.
     *
     * @param tableIndex the index of the table containing the tint
     * @param entryIndex the index of the entry containing the tint
     * @param color the color whose tint is to be modified
     * @return the tinted color
     */
    public static Color applyTint(int tableIndex, int entryIndex, Color color) {
        // Unlike createShadingShapes, there is no check for an absent table here.
        short[] tints = (short[])shadingTables[tableIndex].get(tintKey);
        // Tints are stored in tenths. A tint of -5 turns a channel of 200 into 100; a tint of 3
        // gives 260, clipped to 255.
        float x = tints[entryIndex] / 10f;
        return new Color(scaleChannel(x, color.getRed()),
                scaleChannel(x, color.getGreen()),
                scaleChannel(x, color.getBlue()));
    }

    /**
     * Applies a scaling to a color channel.  The given
     * scaling transformation is applied to the given color channel,
     * where for each value <code>x</code> in [0, 255], the formula <code>new =
     * old + (coeff * old)</code> is applied.
     *
     * @param coeff the scaling coefficient to apply to the channel
     * @param channel the color channel value in [0, 255]
     * @return the transformed value, clipped to [0, 255]
     */
    private static int scaleChannel(float coeff, int channel) {
        // The cast truncates, so 0.5 applied to 101 gives 151, not 152.
        return (int)Math.max(0, Math.min(255, channel + coeff * channel));
    }

}
