/*
 * Scans the subtable list of the 'cmap' table, picks the best-ranked format 4 subtable, and
 * records its segment count and where its segment arrays begin.
 */
package com.quaridor.ext_transformer.pdf.font;

import com.quaridor.ext_transformer.io.SeekableInput;

import java.io.IOException;

class CmapSubtable {

  private int segCount;
  private long format4Offset = -1;

  /**
   * Ranks only format 4 subtables: Microsoft Unicode BMP scores 32, Microsoft symbol scores 31,
   * the Unicode platform scores 20 plus its encoding id, and anything else scores 0.
   */
  private int rankSubtable(int platformId, int specificId, int format) {
    if (format == 4) {
      switch (platformId) {
        case (0x0003):
          switch (specificId) {
            case (0x0001):
              return 32;
            case (0x0000):
              return 31;
          }
          break;
        case (0x0000):
          return 20 + specificId;
      }
    }
    return 0;
  }

  public CmapSubtable(SeekableInput in, TableDirectory dir) throws IOException {
    long offset = dir.getOffset(0x636d6170); // 'cmap'
    in.seek(offset);
    in.readUnsignedShort();
    int numSubTables = in.readUnsignedShort();

    int bestRank = 0;

    for (int i = 0; i < numSubTables; i++) {
      int platformId = in.readUnsignedShort();
      int specificId = in.readUnsignedShort();
      long subtableOffset = in.readUnsignedInt();

      long pos = in.getPosition();
      in.seek(offset + subtableOffset);
      // A rank of 0 is never chosen, and on a tie the earlier record stays.
      int rank = rankSubtable(platformId, specificId, in.readUnsignedShort());
      if (rank > bestRank) {
        bestRank = rank;
        in.readUnsignedShort(); // length
        in.readUnsignedShort(); // language
        segCount = in.readUnsignedShort() / 2;
        // The 14 bytes cover format, length, language, segCountX2 and the three search fields, so
        // this points at the endCode array.
        format4Offset = 14 + offset + subtableOffset;
      }
      in.seek(pos);
    }

    if (format4Offset < 0) {
      System.err.println("could not read format 4 table");
    }
  }
}
