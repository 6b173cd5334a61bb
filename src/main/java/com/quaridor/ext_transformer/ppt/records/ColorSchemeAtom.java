/*
 * An integer-list record of type 2032 whose instance stays at 1, because its empty updateLength
 * stops setValue from rewriting it.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.office.ColorMap;

public class ColorSchemeAtom
        extends IntListRecord
        implements ColorMap {
    public ColorSchemeAtom() {
        super(2032);
        setInstance((short) 1);
    }

    protected void updateLength() {
        // does nothing
    }
}
