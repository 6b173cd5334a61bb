package com.quaridor.ext_transformer.ppt;

import com.quaridor.ext_transformer.ole.StreamEntry;

import java.io.IOException;

/**
 * An object that writes out a record.
 */
public interface RecordDumper {
    /**
     * Receives the record together with its position and size within the given stream entry.
     */
    void writeRecord(Record rec, StreamEntry parent, long offset, long size) throws IOException;
}
