/*
 * Reads a record body of six 32-bit integers. The third becomes the primary color reported through
 * IntegerValueHolder and the fifth the secondary color, both boxed through IntCache; the other
 * four are kept as read.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class ExtraColorRecord extends RecordAtom 
  implements IntegerValueHolder {

  private int valueA, valueB, valueC, valueD;
  private Integer primaryColor;
  private Integer secondaryColor;

  public ExtraColorRecord() {
    super(0xFC3);
  }

  public void read(PptDocument doc, int recordSize,
                   RecordStore store)
    throws IOException {
    valueA = doc.readInt();
    valueB = doc.readInt();
    // Read order fixes the 24-byte layout: two leading ints, the primary color, one int, the
    // secondary color, then one trailing int.
    primaryColor = IntCache.box(doc.readInt());
    valueC = doc.readInt();
    secondaryColor = IntCache.box(doc.readInt());
    valueD = doc.readInt();
  }

  public Integer getIntegerValue() {
    return primaryColor;
  }

  public void setIntegerValue(Integer primaryColor) {
    Assert.assertTrue(primaryColor != null);
    this.primaryColor = primaryColor;
  }

  public Integer getSecondaryColor() {
    return secondaryColor;
  }

  public void setSecondaryColor(Integer secondaryColor) {
    // Both setters refuse null, so a color that was set stays non-null.
    Assert.assertTrue(secondaryColor != null);
    this.secondaryColor = secondaryColor;
  }
}
