/*
 * Builds and merges java.awt.image lookup tables with 256 entries per band. IntMapping functions
 * are sampled into short tables. combine pads a set of tables to a common band count and then
 * merges them. Short tables fold into one precomputed table; other tables are wrapped in a
 * ChainedLookupTable that runs them one after another. Extra bands get copies of an identity
 * table.
 */
package com.quaridor.ext_transformer.image;

import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;

public class LookupTables {
  public static interface IntMapping {
    public abstract int apply(int val);
  }

  private static final IntMapping IDENTITY = new IntMapping() {
    public int apply(int val) {
      return val;
    }
  };
  private static final short[] IDENTITY_TABLE = buildTable(IDENTITY);

  private static short[] buildTable(IntMapping op) {
    short[] table = new short[256];
    // Each mapping result is cast to short, so values outside the short range wrap.
    for (short i = 0; i < 256; i++)
      table[i] = (short) (op.apply(i));

    return table;
  }

  private static short[] copyTable(final short[] table) {
    // Clones the table, so a table handed out can be changed without altering the shared identity
    // table.
    return (short[]) table.clone();
  }

  private LookupTables() {
  }

  public static ShortLookupTable ofComponents(IntMapping red, IntMapping green, IntMapping blue) {
    return new ShortLookupTable(0, new short[][] {
        buildTable(red), buildTable(green), buildTable(blue),
    });
  }

  public static ShortLookupTable ofComponentsWithAlpha(IntMapping fn, boolean includeAlpha) {
    final short[] table = buildTable(fn);
    // The same array serves every band, so all bands map alike.
    return new ShortLookupTable(0, includeAlpha ? new short[][] {table, table, table, table} : new short[][] {table, table, table});
  }

  public static LookupTable combine(LookupTable[] tables) {
    return combine(tables, null);
  }

  public static LookupTable combine(LookupTable[] tables, Integer minComponents) {
    if (tables == null) return null;
    int minc = Integer.MAX_VALUE;
    int maxc = Integer.MIN_VALUE;
    boolean allShort = true;
    for (int i = 0; i < tables.length; i++) {
      final int n = tables[i].getNumComponents();
      minc = Math.min(minc, n);
      maxc = Math.max(maxc, n);
      allShort = allShort && tables[i] instanceof ShortLookupTable;
    }
    if (minComponents != null) {
      int i = minComponents.intValue();
      // minComponents sets the target band count and may only raise it. For tables of 3 and 4
      // bands, passing 4 pads the 3-band table, while passing 3 throws.
      if (i < maxc)
        throw new IllegalArgumentException("tried to reduce components from " + maxc + " to " + i);
      maxc = i;
    }
    if (minc != maxc) {
      for (int i = 0; i < tables.length; i++) {
        // Padding replaces entries of the caller's array in place.
        tables[i] = padComponents(tables[i], maxc);
      }
    }
    // An empty array reaches combineShort, where reading tables[0] throws
    // ArrayIndexOutOfBoundsException.
    if (tables.length == 1)
      return tables[0];
    else if (allShort)
      return combineShort(tables);
    else
      return new ChainedLookupTable(tables[0].getOffset(), maxc, tables);
  }

  public static LookupTable padComponents(LookupTable table, int toComponents) {
    final int tableComponents = table.getNumComponents();
    if (tableComponents == toComponents) {
      return table;
    } else if (table instanceof ShortLookupTable) {
      ShortLookupTable stable = (ShortLookupTable) table;
      short[][] data = stable.getTable();
      short[][] data2 = new short[toComponents][];
      // Existing band arrays are shared with the source table, not copied; only the added bands
      // get fresh identity copies.
      System.arraycopy(data, 0, data2, 0, data.length);
      for (int i = data.length; i < toComponents; i++) {
        data2[i] = copyTable(IDENTITY_TABLE);
      }
      return new ShortLookupTable(stable.getOffset(), data2);
    } else {
      return new PaddedLookupTable(table.getOffset(), toComponents, table);
    }
  }

  private static ShortLookupTable combineShort(LookupTable[] tables) {
    if (tables == null) return null;
    if (tables.length == 1) return (ShortLookupTable) tables[0];

    final int components = ((ShortLookupTable) tables[0]).getNumComponents();
    final short[][] mtable = new short[components][];
    for (int i = 0; i < components; i++) {
      mtable[i] = copyTable(IDENTITY_TABLE);
    }
    for (int i = 0; i < tables.length; i++) {
      short[][] subtable = ((ShortLookupTable) tables[i]).getTable();
      int subtableOffs = ((ShortLookupTable) tables[i]).getOffset();
      for (int c = 0; c < components; c++) {
        final short[] mtable_c = mtable[c];
        final short[] subtable_c = subtable[c];
        for (int j = 0; j < 256; j++)
          mtable_c[j] = subtable_c[mtable_c[j] - subtableOffs];
      }
    }

    return new ShortLookupTable(0, mtable);
  }
}
