/*
 * Type 2022 container that remembers three children as they are inserted: a type 2023 stream
 * record for data, and type 4026 text records with instance 0 for the name and instance 2 for a
 * numeric id stored as text. PresentationModel files these containers by that id, and removing a
 * child is refused.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.io.StreamSource;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordListener;
import com.quaridor.ext_transformer.ppt.records.IntegerValueHolder;
import com.quaridor.ext_transformer.ppt.records.StreamBackedRecord;
import com.quaridor.ext_transformer.ppt.records.TextRecord;

public class ShapeTagRecord extends RecordContainer
    implements RecordListener, IntegerValueHolder
{
    private TextRecord nameRecord;
    private TextRecord idRecord;
    private StreamBackedRecord dataRecord;

    public ShapeTagRecord()
    {
        super(2022);
    }

    protected Object clone()
    {
        ShapeTagRecord copy = (ShapeTagRecord) super.clone();
        // These references point into the original's children, so the clone starts without them.
        copy.nameRecord = null;
        copy.idRecord = null;
        copy.dataRecord = null;
        return copy;
    }

    public void insertChild(Record child, int i)
    {
        switch (child.getType()) {
        case 2023:
            dataRecord = (StreamBackedRecord) child;
            break;
        case 4026:
            // Type 4026 records with any other instance, such as 1, are not kept.
            switch (child.getInstance()) {
            case 0:
                nameRecord = (TextRecord) child;
                break;
            case 2:
                idRecord = (TextRecord) child;
                break;
            default:
                break;
            }

            break;
        }
    }

    public void removeChild2(Record child)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Each accessor needs its child to have been inserted first; a missing one throws
     * NullPointerException.
     */
    public StreamSource getData()
    {
        return dataRecord.getStream();
    }

    public String getName()
    {
        return nameRecord.getText();
    }

    /**
     * The id text is parsed as a decimal integer: "12" gives 12, and non-numeric text throws
     * NumberFormatException.
     */
    public Integer getIntegerValue()
    {
        return Integer.valueOf(idRecord.getText());
    }

    /**
     * Writes the id back as decimal text, so 12 becomes "12"; this requires the instance 2 text
     * child.
     */
    public void setIntegerValue(Integer integer)
    {
        idRecord.setText(integer.toString());
    }
}
