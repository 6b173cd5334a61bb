/*
 * Keys IntAtom records by their stored integer value; any other object fails the cast.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.records.IntAtom;
import com.quaridor.ext_transformer.util.KeyIndexer;

class SlideIdKey extends KeyIndexer {
    public int keyOf(Object o) {
        return ((IntAtom) o).getValue();
    }
}
