/*
 * Base for inserters that number new records from a counter atom: insertRecord increments the
 * counter, stores the new value as the record's integer id, and appends the record under the
 * counter's parent.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.records.IntAtom;
import com.quaridor.ext_transformer.ppt.records.IntegerValueHolder;
import com.quaridor.ext_transformer.util.IntCache;

abstract class RecordInserter implements Positioned
{
    protected Record insertRecord(IntAtom holder, Record record)
    {
        // Incrementing first makes the handed-out id equal to the stored counter; for example, a
        // counter of 4 gives id 5 and leaves 5 stored. The record must implement
        // IntegerValueHolder.
        holder.setValue(holder.getValue() + 1);
        Integer key = IntCache.box(holder.getValue());
        ((IntegerValueHolder) record).setIntegerValue(key);
        holder.getParent().addChild(record);
        return record;
    }
}
