/*
 * Reads a font's table directory at the given offset, rejecting unsupported version tags, and
 * answers offset and length lookups by four-byte tag. Lookups for an absent tag throw
 * MissingTableException, while hasTable lets callers test first.
 */
package com.quaridor.ext_transformer.pdf.font;

import com.quaridor.ext_transformer.io.SeekableInput;

import java.io.IOException;
import java.util.Arrays;

class TableDirectory {
  private final int[] tags;
  private final int[] checksums;
  private final int[] offsets;
  private final int[] lengths;

  public TableDirectory(SeekableInput in, long offset) throws IOException {
    in.seek(offset);
    int version = in.readInt();
    switch (version) {
      case (0x00010000): // TrueType 1.0
        break;
      case (0x74727565): // 'true'
        break;
      case (0x74797031): // 'typ1'
        break;
      case (0x4f54544f): // 'OTTO'
        throw new IllegalArgumentException("CFF-based fonts not yet supported");
      default:
        throw new IllegalArgumentException(
            "Unknown version tag 0x" + Integer.toHexString(version)
        );
    }
    int count = in.readUnsignedShort();
    in.readUnsignedShort(); // skip searchRange, entrySelector, rangeShift
    in.readUnsignedShort();
    in.readUnsignedShort();

    tags = new int[count];
    checksums = new int[count];
    offsets = new int[count];
    lengths = new int[count];

    // Each entry is 16 bytes (tag, checksum, offset and length), stored in parallel arrays by
    // index.
    for (int i = 0; i < count; i++) {
      tags[i] = in.readInt();
      checksums[i] = in.readInt();
      offsets[i] = in.readInt();
      lengths[i] = in.readInt();
    }
  }

  private int indexOf(int tag) {
    // binarySearch finds a tag reliably only when the directory lists tags in ascending order,
    // since they are stored as read.
    return Arrays.binarySearch(tags, tag);
  }

  private int indexOrThrow(int tag) {
    int idx = indexOf(tag);
    if (idx < 0) throw new MissingTableException(tag);
    return idx;
  }

  public boolean hasTable(int tag) {
    return indexOf(tag) >= 0;
  }

  public long getOffset(int tag) {
    // Masking reads the stored int as unsigned, so -1 becomes 4294967295.
    return offsets[indexOrThrow(tag)] & 0xffffffffL;
  }

  public int getLength(int tag) {
    return lengths[indexOrThrow(tag)];
  }
}
