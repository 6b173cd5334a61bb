/*
 * Parses one font's table directory and then the name, head, post, hmtx, cmap, maxp and optional
 * OS/2 tables from the shared input, keeping the values it needs. Each table reader seeks to its
 * own offset, so their order does not depend on the input position. A required table that the
 * directory lacks surfaces as an IOException carrying the same message.
 */
package com.quaridor.ext_transformer.pdf.font;

import com.quaridor.ext_transformer.io.DataSource;
import com.quaridor.ext_transformer.io.SeekableInput;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FontFace {
  /**
   * Only the full name and PostScript name records are decoded from the 'name' table.
   */
  private static final Set keyNameIds = Collections.unmodifiableSet(
    new HashSet(
      Arrays.asList(
        new Integer[] {
          NameTable.FULL_NAME,
          NameTable.POSTSCRIPT_NAME
        }
      )
    )
  );

  private final DataSource source;
  private final TableDirectory tables;

  private final HeadTable head;
  private final NameTable nameTable;
  private final PostTable post;
  private final HmtxTable hmtx;
  private final CmapSubtable cmap;
  private final int numGlyphs;

  private final boolean embeddable;
  private final short capHeight;
  private final short typoAscender;
  private final short typoDescender;

  FontFace(DataSource dataSrc, SeekableInput in, long offset) throws IOException {
    this.source = dataSrc;
    tables = new TableDirectory(in, offset);

    try {
      nameTable = new NameTable(in, tables, keyNameIds);
      head = new HeadTable(in, tables);
      post = new PostTable(in, tables);
      hmtx = new HmtxTable(in, tables);
      cmap = new CmapSubtable(in, tables);
      numGlyphs = new MaxpTable(in, tables).getNumGlyphs();

      if (tables.hasTable(0x4f532f32)) { // 'OS/2'
        Os2Table os2 = new Os2Table(in, tables);
        // False only when the low byte of fsType is 2; for example, 0x0102 gives false and 0x0008
        // gives true.
        embeddable = (os2.getFsType() & 0xff) != 0x0002;
        capHeight = os2.getCapHeight();
        typoAscender = os2.getTypoAscender();
        typoDescender = os2.getTypoDescender();
      } else {
        // Without an OS/2 table the face counts as embeddable and its three vertical metrics are
        // 0.
        embeddable = true;
        capHeight = typoDescender = typoAscender = 0;
      }
    } catch (MissingTableException ex) {
      throw new IOException(ex.getMessage());
    }
  }

  public String getFullName() {
    return nameTable.getName(NameTable.FULL_NAME);
  }

  private static final int[] requiredTags = {
    0x68656164, // 'head'
    0x68686561, // 'hhea'
    0x6d617870, // 'maxp'
    0x686d7478, // 'hmtx'
    0x6670676d, // 'fpgm'
    0x70726570, // 'prep'
    0x63767420, // 'cvt '
    0x6c6f6361, // 'loca'
    0x676c7966  // 'glyf'
  };
}
