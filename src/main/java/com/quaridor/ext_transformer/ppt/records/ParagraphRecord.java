/*
 * Atom of type 4083 read as two ints, an identifier and a bullet character, then eight single
 * bytes for alignment, spacing, bullet flags and unnamed values. Identifier and bullet character
 * start at 0 and bullet flags at -1 until read.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class ParagraphRecord extends RecordAtom implements IdentifierHolder {
    private Integer identifier;
    private Integer bulletChar;
    private int alignment;
    private int unknownF;
    private int spacing;
    private int unknownH;
    private int bulletFlags;
    private int unknownJ;
    private int unknownK;
    private int unknownL;

    public ParagraphRecord() {
        super(4083);
        identifier = IntCache.box(0);
        bulletChar = IntCache.box(0);
        bulletFlags = -1;
    }

    public Integer getIdentifier() {
        return identifier;
    }

    /**
     * Rejects null identifiers, as setBulletChar does for its value.
     */
    public void setIdentifier(Integer id) {
        Assert.assertTrue(id != null);
        identifier = id;
    }

    public Integer getBulletChar() {
        return bulletChar;
    }

    public void setBulletChar(Integer bulletChar) {
        Assert.assertTrue(bulletChar != null);
        this.bulletChar = bulletChar;
    }

    public int getAlignment() {
        return alignment;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getBulletFlags() {
        return bulletFlags;
    }

    /**
     * Consumes 16 bytes in a fixed order; moving any read would shift every later field.
     */
    public void read(PptDocument doc, int size, RecordStore store)
            throws IOException {
        identifier = IntCache.box(doc.readInt());
        bulletChar = IntCache.box(doc.readInt());
        alignment = doc.readUnsignedByte();
        unknownF = doc.readUnsignedByte();
        spacing = doc.readUnsignedByte();
        unknownH = doc.readUnsignedByte();
        // Read signed, so a byte of 0xFF gives -1, the same as the default, while the other bytes
        // come back as 0 to 255.
        bulletFlags = doc.readByte();
        unknownJ = doc.readUnsignedByte();
        unknownK = doc.readUnsignedByte();
        unknownL = doc.readUnsignedByte();
    }
}
