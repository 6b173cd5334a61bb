/*
 * Decodes selected string records from the 'name' table into a map keyed by name id. Records are
 * walked in order. A record is skipped without reading its string when its platform, encoding and
 * language have no decoder, or when its id was not requested.
 */
package com.quaridor.ext_transformer.pdf.font;

import com.quaridor.ext_transformer.io.CharsetCodePage;
import com.quaridor.ext_transformer.io.Decoder;
import com.quaridor.ext_transformer.io.MacCharset;
import com.quaridor.ext_transformer.io.SeekableInput;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class NameTable {
  // Name ids of the 'name' table records
  public static final Integer FULL_NAME = IntCache.box(0x0004);
  public static final Integer COPYRIGHT = IntCache.box(0x0000);
  public static final Integer FAMILY = IntCache.box(0x0001);
  public static final Integer SUBFAMILY = IntCache.box(0x0002);
  public static final Integer UNIQUE_ID = IntCache.box(0x0003);
  public static final Integer VERSION = IntCache.box(0x0005);
  public static final Integer POSTSCRIPT_NAME = IntCache.box(0x0006);
  public static final Integer TRADEMARK = IntCache.box(0x0007);
  public static final Integer MANUFACTURER = IntCache.box(0x0008);
  public static final Integer DESIGNER = IntCache.box(0x0009);
  public static final Integer DESCRIPTION = IntCache.box(0x000a);

  private final Map names = new HashMap();

  public NameTable(SeekableInput in, TableDirectory dir, Set nameIds) throws IOException {
    long offset = dir.getOffset(0x6e616d65); // 'name'
    in.seek(offset);

    // A shared read buffer that grows to the longest string seen; only its first length bytes are
    // decoded.
    byte[] buf = new byte[128];

    in.readUnsignedShort(); // format
    int count = in.readUnsignedShort();
    // String offsets in each record are relative to this base, which is itself relative to the
    // table start.
    int stringStorageBase = in.readUnsignedShort();

    for (int i = 0; i < count; i++) {
      int platformId = in.readUnsignedShort();
      int specificId = in.readUnsignedShort();
      int languageId = in.readUnsignedShort();
      int nameId = in.readUnsignedShort();
      int length = in.readUnsignedShort();
      int stringOffset = in.readUnsignedShort();

      Decoder encoder = pickCodec(platformId, specificId, languageId);
      if (encoder == null) continue;

      Integer nameKey = IntCache.box(nameId);
      if (!nameIds.contains(nameKey)) continue;

      if (buf.length < length) buf = new byte[length];
      // The record list is read sequentially, so the position is saved before jumping to the
      // string and restored after.
      long pos = in.getPosition();
      in.seek(offset + stringStorageBase + stringOffset);
      in.readFully(buf, 0, length);
      // A later record with the same id replaces the earlier string but does not grow the map.
      names.put(nameKey, encoder.decode(buf, 0, length));
      // stop once every requested name has been found
      if (names.size() == nameIds.size()) return;
      in.seek(pos);
    }
  }

  public String getName(Integer id) {
    return (String) names.get(id);
  }

  private static Decoder utf16Codec = new CharsetCodePage("UTF-16BE");
  private static Decoder macCodec = new MacCharset();

  /**
   * Unicode platform records always use UTF-16BE. Macintosh records use the Mac charset only with
   * encoding and language 0. Microsoft records use UTF-16BE only with encoding 0 or 1 and language
   * 0x0409. Any other record gets null.
   */
  private static Decoder pickCodec(int platformId, int specificId, int languageId) {
    switch (platformId) {
      case (0x0000): // Unicode
        return utf16Codec;
      case (0x0001): // Macintosh
        if (specificId == 0 && languageId == 0) return macCodec;
        break;
      case (0x0003): // Microsoft
        if ((specificId == 0x0000 || specificId == 0x0001) && languageId == 0x0409) {
          return utf16Codec;
        }
        break;
    }
    return null;
  }
}
