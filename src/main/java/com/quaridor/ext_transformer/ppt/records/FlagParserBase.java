package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;

import java.io.IOException;

/**
 * Builds a property set from a 32-bit presence mask followed by optional fields, each read by the
 * parser whose record type shares a bit with the mask.
 */
abstract class FlagParserBase implements RecordFactory {
    private AbstractRecord[] parsers;

    public FlagParserBase(AbstractRecord[] parsers) {
        this.parsers = parsers;
    }

    protected abstract PropertySet newFlagsReader();

    public PropertySet createRecord(PptDocument doc) throws IOException {
        final PropertySet ret = newFlagsReader();

        int mask = doc.readInt();

        // Parsers run in array order because each consumes bytes from doc in turn; a mask of 0
        // reads nothing more and returns the set as newFlagsReader made it.
        for (int i = 0; i < parsers.length; i++) {
            if ((mask & parsers[i].getRecordType()) != 0) {
                parsers[i].read(doc, mask, ret);
            }
        }

        return ret;
    }
}
