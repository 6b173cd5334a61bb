/*
 * Reads a short count of key/value pairs, at most 5, into two parallel lists of equal length. Each
 * key is built by the factory pickFactory chooses and each value by DefaultRecordFactory. clone
 * copies both lists through PropertySet.copyList.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KeyValueRecord extends RecordAtom {
  private List keyRecords;
  private List valueRecords;

  public KeyValueRecord() {
    super(0xFA3);
  }

  protected Object clone() {
    KeyValueRecord copy = (KeyValueRecord)super.clone();
    copy.keyRecords = PropertySet.copyList(keyRecords);
    copy.valueRecords = PropertySet.copyList(valueRecords);
    return copy;
  }

  public List getKeyRecords() {
    return keyRecords;
  }

  public List getValueRecords() {
    return valueRecords;
  }

  public void read(PptDocument doc, int recordSize,
                   RecordStore store)
    throws IOException {
    short count = doc.readShort();
    Assert.assertTrue(count <= 5);
    keyRecords = new ArrayList(count);
    valueRecords = new ArrayList(count);
    for (int i = 0; i < count; i++) {
      // With instance 5 or more, each pair starts with a short index that must equal its position,
      // so pairs out of order fail the assertion.
      if (getInstance() >= 5) {
        Assert.assertEquals(i, (int)doc.readShort());
      }
      keyRecords.add(
        pickFactory(i)
        .createRecord(doc));
      valueRecords.add(
        DefaultRecordFactory.getInstance()
        .createRecord(doc));
    }
  }

  /**
   * Only the first key of a record with instance below 5 uses ShapeFlagsParser. For example,
   * instance 4 with count 2 gives ShapeFlagsParser and then ShapeFlagsAltParser.
   */
  private RecordFactory pickFactory(int index) {
    if (index == 0 && 
        getInstance() < 5) {
      return ShapeFlagsParser.getInstance();
    } else {
      return ShapeFlagsAltParser.getInstance();
    }
  }
}
