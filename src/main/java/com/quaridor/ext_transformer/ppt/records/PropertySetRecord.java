/*
 * An integer record of type 4051 that carries a PropertySet2 beside its integer data. The set
 * starts as null and the setter replaces it whole. clone gives the copy its own set through the
 * PropertySet2 copy constructor.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ole.ps.PropertySet2;

/**
 * Record holding an optional property set.
 */
public class PropertySetRecord
        extends IntegerRecord {
    private PropertySet2 propertySet;

    protected Object clone() {
        PropertySetRecord rec = (PropertySetRecord) super.clone();
        if (propertySet != null)
            rec.propertySet = new PropertySet2(propertySet);
        return rec;
    }

    public PropertySetRecord() {
        super(4051);
    }

    public PropertySet2 getPropertySet() {
        return propertySet;
    }

    public void setPropertySet(PropertySet2 propertySet) {
        this.propertySet = propertySet;
    }
}
