/*
 * Sparse store of int properties keyed by id. definedIds records which ids are set. Ids for which
 * OfficeHelper.isDateCode holds keep a single bit in booleanValues, while all others keep a full
 * int in an IntMap, and both stores are created on first use. equals, hashCode and clone cover the
 * version and all three stores, and clone copies each store so the copy can change independently.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.office.OfficeHelper;
import com.quaridor.ext_transformer.util.BitSetIterator;
import com.quaridor.ext_transformer.util.CollectionUtils;
import com.quaridor.ext_transformer.util.IntIterator;
import com.quaridor.ext_transformer.util.IntMap;
import com.quaridor.ext_transformer.util.WrappedException;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

public abstract class PropertySet implements Cloneable
{
    private int version = 1;
    private BitSet definedIds = new BitSet();
    private BitSet booleanValues = null;
    private IntMap complexValues = null;

    /**
     * Copies each element with copy() and keeps the order. Every element must be a PropertySet,
     * and a null list gives null.
     */
    public static List copyList(List list)
    {
        if (list == null)
            return null;

        List copies = new ArrayList(list.size());
        for (Iterator i = list.iterator(); i.hasNext();)
            copies.add(((PropertySet)i.next()).copy());
        return copies;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        // Requires the exact same runtime class, so a subclass never equals its base type. This
        // also lets subclasses cast o after super.equals succeeds.
        if (!o.getClass().equals(getClass()))
            return false;

        PropertySet other = (PropertySet)o;
        return
            version == other.version
            && CollectionUtils.equalsNullSafe(definedIds, other.definedIds)
            && CollectionUtils.equalsNullSafe(booleanValues, other.booleanValues)
            && CollectionUtils.equalsNullSafe(complexValues, other.complexValues);
    }

    public int hashCode()
    {
        int hash = version ^ definedIds.hashCode();
        if (booleanValues != null)
            hash ^= booleanValues.hashCode();
        if (complexValues != null)
            hash ^= complexValues.hashCode();
        return hash;
    }

    public IntIterator getDefinedIds()
    {
        return new BitSetIterator(definedIds);
    }

    public int getProperty(int id)
    {
        // An undefined id reads as 0, even if a value is still stored for it.
        if (!isDefined(id))
            return 0;

        if (OfficeHelper.isDateCode(id)) {
            return booleanValues.get(id) ? 1 : 0;
        } else {
            return complexValues.get(id);
        }
    }

    public void setProperty(int id, int value)
    {
        definedIds.set(id);
        if (OfficeHelper.isDateCode(id)) {
            if (booleanValues == null)
                booleanValues = new BitSet();
            // Only 1 sets the bit; values such as 2 or -1 clear it and read back as 0.
            if (value == 1) {
                booleanValues.set(id);
            } else {
                booleanValues.clear(id);
            }
        } else {
            if (complexValues == null)
                complexValues = new IntMap(8);
            complexValues.put(id, value);
        }
    }

    /**
     * Valid only for isDateCode ids. The value is stored, but the id is left undefined, so
     * getProperty returns 0 for it until setProperty is called.
     */
    public void replaceProperty(int id, int value)
    {
        requireBooleanProperty(id);
        setProperty(id, value);
        definedIds.clear(id);
    }

    private static void requireBooleanProperty(int id)
    {
        if (!OfficeHelper.isDateCode(id))
            throw new IllegalArgumentException();
    }

    public boolean isDefined(int id)
    {
        return definedIds.get(id);
    }

    public void clearProperty(int id)
    {
        // Only the defined bit is cleared. The stored value stays in place, but getProperty
        // returns 0 for this id.
        definedIds.clear(id);
    }

    public PropertySet copy()
    {
        return (PropertySet)clone();
    }

    protected Object clone()
    {
        try {
            PropertySet copy = (PropertySet)super.clone();
            copy.definedIds = (BitSet)definedIds.clone();
            if (booleanValues != null)
                copy.booleanValues = (BitSet)booleanValues.clone();
            if (complexValues != null)
                copy.complexValues = (IntMap)complexValues.clone();
            return copy;
        }
        catch (CloneNotSupportedException e) {
            throw new WrappedException(e);
        }
    }
}
