/*
 * Widens a lookup table to more bands: the wrapped table maps its own bands, and any later bands
 * pass through from src unchanged.
 */
package com.quaridor.ext_transformer.image;

import java.awt.image.LookupTable;

class PaddedLookupTable extends LookupTable {
  private final LookupTable srcTable;
  private int srcComponents;

  PaddedLookupTable(int offset, int toComponents, LookupTable srcTable) {
    super(offset, toComponents);
    this.srcTable = srcTable;
    this.srcComponents = srcTable.getNumComponents();
  }

  public int[] lookupPixel(int[] src, int[] dest) {
    dest = srcTable.lookupPixel(src, dest);
    for (int i = srcComponents; i < dest.length; i++) {
      dest[i] = src[i];
    }
    return dest;
  }
}
