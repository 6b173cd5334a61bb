/*
 * Parses a font entry: a 64-byte UTF-16LE name field, then single bytes for character set, a
 * reserved value, outline flags, and one byte packing pitch and family. The getters expose the
 * name and these values.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.office.Attribute;
import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;

import java.io.IOException;

public class FontEntityAtom extends RecordAtom implements Attribute {
    private String fontName = "Arial";
    private int charSet;
    private int reserved;
    private int outlineFlags;
    private int pitch;
    private int family;

    public FontEntityAtom() {
        super(4023);
    }

    public String getTitle() {
        return fontName;
    }

    public boolean isSymbol() {
        return getCharSet() == 2;
    }

    public int getCharSet() {
        return charSet;
    }

    public int getWidth() {
        return pitch;
    }

    public int getHeight() {
        return family;
    }

    public void read(PptDocument in, int length, RecordStore store) throws IOException {
        // The name is scanned two bytes at a time for the first zero code unit. If the 64 bytes
        // contain none, fontName keeps its earlier value, which starts as Arial.
        byte name[] = new byte[64];
        in.readFully(name);
        for (int i = 0; i < name.length; i += 2) {
            if (name[i] == 0 && name[i + 1] == 0) {
                fontName = new String(name, 0, i, "UTF-16LE");
                break;
            }
        }
        Assert.assertTrue(fontName != null);
        charSet = in.readUnsignedByte();
        reserved = in.readUnsignedByte();
        outlineFlags = in.readUnsignedByte();
        // The low nibble becomes pitch and the high nibble family, kept unshifted. For example,
        // 0x22 gives pitch 2 and family 0x20.
        int bt = in.readUnsignedByte();
        pitch = bt & 0x0f;
        family = bt & 0xf0;
    }

    public String toString() {
        return "FontEntityAtom{font=" + fontName + "}";
    }
}
