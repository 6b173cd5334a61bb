/*
 * PropertySet that also holds an optional EmptyRecord. equals and clone extend the base versions
 * to include it, and getEffectFlags packs the defined state of properties 12 to 15.
 */
package com.quaridor.ext_transformer.ppt.records;

public class ShapeEffectRecord extends PropertySet
{
    private EmptyRecord effectStyle;

    public EmptyRecord getEffectStyle()
    {
        return effectStyle;
    }

    public void setEffectStyle(EmptyRecord effectStyle)
    {
        this.effectStyle = effectStyle;
    }

    public boolean equals(Object o)
    {
        if (!super.equals(o)) {
            return false;
        }
        // The cast holds because super.equals has already required the same class.
        ShapeEffectRecord other = (ShapeEffectRecord)o;
        if (effectStyle == null) {
            return other.effectStyle == null;
        } else {
            return effectStyle.equals(other.effectStyle);
        }
    }

    protected Object clone()
    {
        ShapeEffectRecord copy = (ShapeEffectRecord)super.clone();
        if (effectStyle != null) {
            copy.effectStyle = (EmptyRecord)effectStyle.copy();
        }
        return copy;
    }

    // bit mask of which of the properties 12 to 15 are defined
    public int getEffectFlags()
    {
        // With properties 12 and 15 defined, the result is 0x09.
        return (isDefined(12) ? 0x01 : 0)
            | (isDefined(13) ? 0x02 : 0)
            | (isDefined(14) ? 0x04 : 0)
            | (isDefined(15) ? 0x08 : 0);
    }
}
