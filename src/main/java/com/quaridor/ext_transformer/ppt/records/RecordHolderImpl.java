/*
 * A record whose body is a zero short followed by an IntArrayRecord built by ShapeFlagsAltParser,
 * exposed through RecordHolder.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;

import java.io.IOException;

public class RecordHolderImpl extends RecordAtom 
  implements RecordHolder {
  private IntArrayRecord record;

  protected Object clone() {
    RecordHolderImpl copy = (RecordHolderImpl)super.clone();
    // Expects record to have been set by read, since it starts null; the copy gets its own record
    // through copy.
    copy.record = (IntArrayRecord)record.copy();
    return copy;
  }

  public RecordHolderImpl() {
    super(0xFA5);
  }

  public PropertySet getRecord() {
    return record;
  }

  public void read(PptDocument doc, int recordSize,
                   RecordStore store)
    throws IOException {
    Assert.assertEquals(0, (int)doc.readShort());
    // The cast fails at run time if the parser returns any other PropertySet type.
    record =
      (IntArrayRecord)
      ShapeFlagsAltParser.getInstance()
      .createRecord(doc);
  }
}
