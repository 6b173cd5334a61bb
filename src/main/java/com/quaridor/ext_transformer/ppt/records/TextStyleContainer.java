/*
 * Container of type 4001 holding two lists, runs and styles, read one after the other from the
 * body. Each list is created on first access with one seed entry. clone gives the copy
 * element-wise copies through PropertySet.copyList.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TextStyleContainer extends RecordListAtom
{
    private List runs;
    private List styles;

    public TextStyleContainer()
    {
        super(4001);
    }

    protected Object clone()
    {
        TextStyleContainer copy = (TextStyleContainer)super.clone();
        // A list that was never requested stays null in the copy and is created afresh when first
        // asked for.
        copy.runs = PropertySet.copyList(runs);
        copy.styles = PropertySet.copyList(styles);
        return copy;
    }

    public List getRuns()
    {
        if (runs == null) {
            runs = new ArrayList(8);
            runs.add(new IntArrayRecord());
        }
        return runs;
    }

    public List getStyles()
    {
        if (styles == null) {
            styles = new ArrayList(8);
            styles.add(new ShapeEffectRecord());
        }
        return styles;
    }

    protected void readBody(PptDocument in, int length)
        throws IOException
    {
        // Runs are read before styles because both come in sequence from the same stream.
        readRecords(in, ShapeFlagsAltParser.getInstance(), getRuns(), true);
        readRecords(in, DefaultRecordFactory.getInstance(), getStyles(), false);
    }
}
