/*
 * Applies several lookup tables in turn to one pixel, feeding each table's output into the next.
 */
package com.quaridor.ext_transformer.image;

import java.awt.image.LookupTable;

class ChainedLookupTable extends LookupTable {
  private final LookupTable[] tables;

  ChainedLookupTable(int offset, int components, LookupTable[] tables) {
    super(offset, components);
    this.tables = tables;
  }

  public int[] lookupPixel(int[] src, int[] dest) {
    if (dest == null)
      dest = new int[src.length];
    for (int i = 0; i < tables.length; i++)
      src = tables[i].lookupPixel(src, dest);
    return src;
  }
}
