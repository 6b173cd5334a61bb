/*
 * Reads handle arrays whose 36-byte elements each become an int[9], giving an int[][] per
 * property.
 */
package com.quaridor.ext_transformer.ppt.properties;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.util.Assert;

import java.io.IOException;

class HandlesProperty extends ArrayProperty {

    public HandlesProperty(int id, String name) {
        super(id, name);
    }

    protected Object readArray(PptDocument stream, int count, int elementSize)
            throws IOException {
        // Each element is read as nine four-byte ints by the base readArray; elementSize returns
        // 36 because the base method would treat an int[][] as a byte[][].
        Assert.assertEquals(36, elementSize);
        int[][] result = new int[count][];
        for (int i = 0; i < count; ++i)
            result[i] = (int[]) super.readArray(stream, 9, 4);
        return result;
    }

    protected int elementSize(Object value) {
        return 36;
    }

}
