/*
 * Key indexer that keys each PreviousItemRecord by its first value; any other object type fails
 * the cast.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.records.PreviousItemRecord;
import com.quaridor.ext_transformer.util.KeyIndexer;

class SizeMeasure extends KeyIndexer
{
    public int keyOf(Object o)
    {
        return ((PreviousItemRecord) o).getFirst();
    }
}
