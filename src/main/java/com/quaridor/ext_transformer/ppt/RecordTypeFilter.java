package com.quaridor.ext_transformer.ppt;

import com.quaridor.ext_transformer.util.Predicate;

/**
 * A predicate implementation that only accepts a particular record type.
 */
public class RecordTypeFilter implements Predicate {
    /**
     * Left mutable so findByPath and findOrCreate can reuse one filter for every step.
     */
    protected int type;

    public RecordTypeFilter(int type) {
        this.type = type;
    }

    /**
     * Applies the filter.
     * @param record a <code>Record</code>
     * @return <code>true</code> if the record matches
     */
    public boolean test(Object record) {
        // Throws ClassCastException for objects that are not Records.
        return ((Record) record).getType() == type;
    }
}
