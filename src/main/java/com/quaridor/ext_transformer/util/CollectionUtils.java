/*
 * Static helpers for bit sets, maps, sorted lists, iterators and null-safe equality.
 */
package com.quaridor.ext_transformer.util;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    private CollectionUtils() {
    }

    public static int nextSetBit(BitSet bitSet, int startingSearchIndex) {
        // length() is one past the highest set bit, so the scan stops there and gives -1 when no
        // bit is set at or after the start.
        int length = bitSet.length();
        for (int i = startingSearchIndex; i < length; ++i)
            if (bitSet.get(i))
                return i;
        return -1;
    }

    public static void putAllMissing(Map src, Map dest) {
        for (Iterator i = src.keySet().iterator(); i.hasNext();) {
            Object key = i.next();
            // Keys already in dest keep their values.
            if (!dest.containsKey(key))
                dest.put(key, src.get(key));
        }
    }

    /**
     * Scans back from the end past elements greater than obj, so inserting 3 into sorted [1, 3, 3,
     * 5] returns 3, after the equal entries.
     */
    public static int findInsertIndex(List source, Object obj, Comparator c) {
        int i = source.size()-1;
        for (; i >= 0 && c.compare(obj, source.get(i)) < 0; --i)
            ;
        return i + 1;
    }

    public static List toList(Iterator i) {
        List result = new ArrayList();
        while (i.hasNext())
            result.add(i.next());
        return result;
    }

    public static List toList(Enumeration e) {
        List result = new ArrayList();
        while (e.hasMoreElements())
            result.add(e.nextElement());
        return result;
    }

    /**
     * Index 4 on a list of size 2 adds nulls at 2 and 3, then appends the object.
     */
    public static void setPadded(List l, int index, Object object) {
        int size = l.size();
        while (size < index) {
            l.add(null);
            ++size;
        }
        if (size == index)
            l.add(object);
        else
            l.set(index, object);
    }

    /**
     * Consumes the iterator, and returns null when it has no element at position index.
     */
    public static Object elementAt(Iterator i, int index) {
        int num = 0;
        while (num < index && i.hasNext()) {
            i.next();
            ++num;
        }
        if (!i.hasNext())
            return null;
        return i.next();
    }

    public static boolean equalsNullSafe(Object obj1, Object obj2) {
        if ((obj1 == null) ^ (obj2 == null))
            return false;
        if (obj1 == null) // both null
            return true;
        return obj1.equals(obj2);
    }
}
