/*
 * Loads an array of maps from a serialized classpath resource once, when the class is initialized,
 * and hands out entries by index.
 */
package com.quaridor.ext_transformer.office;

import com.quaridor.ext_transformer.io.StreamUtils;

import java.util.Collections;
import java.util.Map;

/**
 * Provides default tables loaded from defaults.ser
 *
 */
public class DefaultTableRegistry {
    private static Map[] defaultTables =
        loadDefaultTables("com/quaridor/ext_transformer/office/defaults.ser");

    private static Map[] loadDefaultTables(String name) {
        return (Map[])StreamUtils.loadResourceObject(
            DefaultTableRegistry.class.getClassLoader(), name);
    }

    public static Map tableAt(int index) {
        Map retval = null;

        // Index 0, out-of-range indexes and null entries all give Collections.EMPTY_MAP, so
        // tableAt(0) is always empty.
        if ((index > 0) && (index < defaultTables.length)) {
            retval = defaultTables[index];
        }

        return (retval == null) ? Collections.EMPTY_MAP : retval;
    }
}
