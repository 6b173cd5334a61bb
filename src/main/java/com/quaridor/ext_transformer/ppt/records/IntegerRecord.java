/*
 * A record of a caller-chosen type whose whole body is one 32-bit integer, boxed through IntCache
 * and exposed through IntegerValueHolder. The value is null until read or set.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class IntegerRecord extends RecordAtom 
  implements IntegerValueHolder {
  private Integer value;

  public IntegerRecord(int type) {
    super(type);
  }

  public void read(PptDocument doc, int recordSize,
                   RecordStore store)
    throws IOException {
    value = IntCache.box(doc.readInt());
  }

  public Integer getIntegerValue() {
    return value;
  }

  public void setIntegerValue(Integer value) {
    // Null is refused, so a value once set stays non-null.
    Assert.assertTrue(value != null);
    this.value = value;
  }
}
