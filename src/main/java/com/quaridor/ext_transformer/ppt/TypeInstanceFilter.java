/*
 * Predicate that matches records whose type and instance both equal the given values; the record's
 * short instance is widened to int before the comparison.
 */
package com.quaridor.ext_transformer.ppt;

import com.quaridor.ext_transformer.util.Predicate;

public class TypeInstanceFilter implements Predicate {
    private int recordType;

    private int recordInstance;

    public TypeInstanceFilter(int recordType, int recordInstance) {
        this.recordType = recordType;
        this.recordInstance = recordInstance;
    }

    public boolean test(Object obj) {
        Record record = (Record) obj;
        return record.getType() == recordType && record.getInstance() == recordInstance;
    }
}
