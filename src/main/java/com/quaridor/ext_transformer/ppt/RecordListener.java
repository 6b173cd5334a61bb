/*
 * Callback interface for child insertions at an index and for child removals.
 */
package com.quaridor.ext_transformer.ppt;

public interface RecordListener {
    void insertChild(Record child, int index);

    void removeChild2(Record child);
}
