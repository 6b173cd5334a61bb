/*
 * Orders the child records of a container by a sort key built from the container's type, passed in
 * as propertyId, and the child's type. compare maps both records to ints and sorts ascending, so
 * lower keys come first. For container types that are not listed, every child gets key 0 and all
 * children compare equal. SortedRecord uses this comparator to place each added child.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.Record;

import java.util.Comparator;

public class PropertyComparator
        implements Comparator {
    private int propertyId;

    public PropertyComparator(int propertyId) {
        this.propertyId = propertyId;
    }

    public int compare(Object o1, Object o2) {
        int v1 = sortKey((Record) o1);
        int v2 = sortKey((Record) o2);
        // Keys are compared explicitly rather than subtracted, because keys at the int extremes
        // would overflow a difference: MIN_VALUE minus MAX_VALUE wraps to 1.
        return (v1 < v2) ? -1 : (v1 > v2) ? 1 : 0;
    }

    // Sort key of a child record, depending on the type of its container
    private int sortKey(Record rec) {
        switch (propertyId) {
            // In container 1000, type 1001 comes first, then 1033, 1010 and 2020, then unlisted
            // types at 0, with 1002 last.
            case 1000:
                switch (rec.getType()) {
                    case 1001:
                        return PropertyComparator.PRIORITY_MIN;
                    case 1002:
                        return PropertyComparator.PRIORITY_MAX;
                    case 1010:
                        return PropertyComparator.PRIORITY_MIN + 2;
                    case 1033:
                        return PropertyComparator.PRIORITY_MIN + 1;
                    case 2020:
                        return PropertyComparator.PRIORITY_MIN + 3;
                    default:
                        return 0;
                }
            // Containers 1006 and 1016 share one order: 1007, 1017 and 4057 at the front, other
            // types in the middle, then 2032, 4026 and 5000 at the end.
            case 1006:
            case 1016:
                switch (rec.getType()) {
                    case 1007:
                        return PropertyComparator.PRIORITY_MIN;
                    case 1017:
                        return PropertyComparator.PRIORITY_MIN + 1;
                    case 2032:
                        return PropertyComparator.PRIORITY_MAX - 2;
                    case 4026:
                        return PropertyComparator.PRIORITY_MAX - 1;
                    case 4057:
                        return PropertyComparator.PRIORITY_MIN + 2;
                    case 5000:
                        return PropertyComparator.PRIORITY_MAX;
                    default:
                        return 0;
                }
            case 4057:
                switch (rec.getType()) {
                    case 4026:
                        // Children of type 4026 sort among themselves by instance. Type 4058 goes
                        // before them and every other type after them.
                        return rec.getInstance();
                    case 4058:
                        return PropertyComparator.PRIORITY_MIN;
                    default:
                        return PropertyComparator.PRIORITY_MAX;
                }
            // Here the default is the minimum, so unlisted children come first, followed by 61457
            // and then 61453.
            case 61444:
                switch (rec.getType()) {
                    case 61453:
                        return PropertyComparator.PRIORITY_MIN + 2;
                    case 61457:
                        return PropertyComparator.PRIORITY_MIN + 1;
                    default:
                        return PropertyComparator.PRIORITY_MIN;
                }
            case 61453:
                switch (rec.getType()) {
                    case 3999:
                        return PropertyComparator.PRIORITY_MIN;
                    case 4000:
                        return PropertyComparator.PRIORITY_MIN + 2;
                    case 4001:
                        return PropertyComparator.PRIORITY_MIN + 3;
                    case 4008:
                        return PropertyComparator.PRIORITY_MIN + 1;
                    case 4056:
                    case 4087:
                    case 4088:
                    case 4089:
                    case 4090:
                    case 4117:
                        // These types sort after 3999, 4008, 4000 and 4001, offset by their
                        // IntAtom value, so a value of 2 gives PRIORITY_MIN + 6. The cast fails
                        // for a record that is not an IntAtom, and a value below -4 wraps around
                        // to the top.
                        return PropertyComparator.PRIORITY_MIN + 4 + ((IntAtom) rec).getValue();
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }

    /**
     * The extremes let listed types sort before or after the default key 0.
     */
    private static final int PRIORITY_MAX = Integer.MAX_VALUE;
    private static final int PRIORITY_MIN = Integer.MIN_VALUE;
}
