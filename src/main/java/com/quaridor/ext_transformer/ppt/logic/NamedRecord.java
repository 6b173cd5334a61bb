/*
 * Record of type 4057 that keeps a reference to its type 4058 child for two short values and reads
 * up to three strings from type 4026 text children, chosen by instance 0, 1 and 2. The listener
 * callback insertChild captures the 4058 child as children are added, while removing a child is
 * refused. The text getters search the children on each call rather than caching.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.NamedStyle;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordListener;
import com.quaridor.ext_transformer.ppt.records.ShortPairAtom;
import com.quaridor.ext_transformer.ppt.records.SortedRecord;
import com.quaridor.ext_transformer.ppt.records.TextRecord;

class NamedRecord extends SortedRecord
    implements NamedStyle, RecordListener
{
    private ShortPairAtom nameRecord;

    public NamedRecord()
    {
        super(4057);
    }

    protected Object clone()
    {
        NamedRecord copy = (NamedRecord) super.clone();
        // The clone must not point into the original's children, so the cached reference is
        // cleared.
        copy.nameRecord = null;
        return copy;
    }

    public void insertChild(Record child, int i)
    {
        if (child.getType() == 4058)
            nameRecord = (ShortPairAtom) child;
    }

    public void removeChild2(Record child)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Both getters read the captured 4058 child and throw NullPointerException if none has been
     * inserted.
     */
    public int getCode()
    {
        return nameRecord.getSecond();
    }

    public int getLeft()
    {
        return nameRecord.getFirst();
    }

    public String getName()
    {
        return getText(0);
    }

    public String getDescription()
    {
        return getText(1);
    }

    public String getLabel()
    {
        return getText(2);
    }

    private String getText(int which)
    {
        TextRecord text = findText(which, false);
        // A missing text child yields an empty string rather than null.
        return text != null ? text.getText() : "";
    }

    /**
     * Finds the first child of type 4026 whose instance equals which; with create true, a missing
     * one is made with that instance and appended through addChild.
     */
    private TextRecord findText(int which, boolean create)
    {
        TextRecord record = (TextRecord) PptRecordUtil.
            findChild(this,
                                    PptRecordUtil.typeInstanceFilter(4026,
                                                                    which));
        if (record == null && create) {
            record = new TextRecord(4026);
            record.setInstance((short) which);
            addChild(record);
        }

        return record;
    }
}
