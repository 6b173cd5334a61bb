/*
 * An interface for builders that parse one PropertySet from the document's current position.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;

import java.io.IOException;

interface RecordFactory {
  public PropertySet createRecord(PptDocument doc)
    throws IOException;
}
