/*
 * An abstract record base holding a flag word whose three low bits, 0x01, 0x02 and 0x04, are
 * tested and changed one at a time through the named accessors.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.RecordAtom;

public abstract class FlaggedRecord extends RecordAtom {
  protected int flags;

  public FlaggedRecord(int type) {
    super(type);
  }

  public boolean isFlagBit1() { return (flags & 0x01) != 0; }

  public boolean isFlagBit2() { return (flags & 0x02) != 0; }

  public boolean isFlagBit4() { return (flags & 0x04) != 0; }

  /**
   * The short is sign-extended, so (short)0x8000 stores 0xFFFF8000 and sets every higher bit as
   * well.
   */
  public void setFlags(short flags) { this.flags = flags; }

  public void setFlagBit1(boolean v) { setFlag(v, 0x01); }
 
  public void setFlagBit2(boolean v) { setFlag(v, 0x02); }
 
  public void setFlagBit4(boolean v) { setFlag(v, 0x04); }
 
  private void setFlag(boolean v, int mask) {
    if (v){ 
      flags |= mask;
    } else { 
      flags &= ~mask;
    }
  }
}
