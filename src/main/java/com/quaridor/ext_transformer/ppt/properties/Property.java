/*
 * Base for all properties: each has a numeric id, a name and a cached boxed id, and subclasses
 * convert values to and from raw ints. In the flag word, 0x8000 marks a value the property accepts
 * as complex and 0x4000 marks an extended property; clearFlags strips both to recover the id.
 * Properties order by id.
 */
package com.quaridor.ext_transformer.ppt.properties;

import com.quaridor.ext_transformer.util.IntCache;

public abstract class Property implements Comparable {

    private Integer boxedId;
    private int id;
    private String name;

    protected Property(int id, String name) {
        this.id = id;
        this.name = name;
        boxedId = IntCache.box(id);
    }

    public final String getName() {
        return name;
    }

    public static int clearFlags(int v) {
        return ((v & ~0x8000) & ~0x4000);
    }

    public int getFlags(Object value) {
        return (id |
            ((accepts(value)) ? 32768 : 0) |
            ((isExtended()) ? 16384 : 0));
    }

    public static boolean isComplex(int v) {
        return ((v & 0x8000) != 0);
    }

    public static boolean isSpecialRange(int v) {
        // True for the last 16 ids of each 64-id block, e.g. 119 % 64 = 55.
        return ((v % 64) >= 48);
    }
    
    public Integer getBoxedId() {
        return boxedId;
    }

    public boolean isValid(Object value) {
        return true;
    }

    public int getId() {
        return id;
    }

    public abstract Object fromRaw(int value);
    public abstract int toRaw(Object value);
    public abstract boolean accepts(Object value);

    public boolean isExtended() {
        return false;
    }

    public int compareTo(Object o) {
        return getId() - ((Property) o).getId();
    }

    public String toString() {
        return getName() + "(" + id + ")";
    }

}
