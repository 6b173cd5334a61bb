package com.quaridor.ext_transformer.ppt;

import java.io.IOException;

/**
 * A store of records.
 */
public interface RecordStore {
    /**
     * Returns the root record.
     * @return the root record
     */
    RecordContainer getRoot();

    /**
     * Finds an entry from a stream name and a byte position within that stream.
     */
    int getEntryIndex(String streamName, long streamPosition) throws IOException;

    /**
     * Adds the entry at that stream position under the given parent and returns its record.
     */
    Record addEntry(String entry, long streamPosition, RecordContainer parent)
            throws IOException;
}
