/*
 * Atom of type 61447, version 2, describing a shape and, when its id is positive, the picture it
 * points to in the "Pictures" stream. setPicture derives the instance and two type fields from the
 * picture's record type.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.office.OfficeHelper;
import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.io.IOException;

public class ShapeAtomRecord extends RecordAtom {
    private int flagsA;
    private int flagsB;
    private int flagsC;
    private int shapeId;
    private int unknownG;
    private int unknownH;
    private int unknownI;
    private int unknownJ;
    private long pictureOffset;
    private SizedRecord picture;

    public ShapeAtomRecord() {
        super(61447);
        setVersion((short) 2);
    }

    public ShapeAtomRecord(SizedRecord picture) {
        this();
        setPicture(picture);
    }

    /**
     * The clone gets a detached copy of the picture.
     */
    protected Object clone() {
        ShapeAtomRecord rec = (ShapeAtomRecord) super.clone();
        if (picture != null)
            rec.picture = ((SizedRecord) picture.copyDetached());
        return rec;
    }

    public int getShapeId() {
        return shapeId;
    }

    public void setShapeId(int shapeId) {
        this.shapeId = shapeId;
    }

    public void read(PptDocument doc, int size, RecordStore store)
            throws IOException {
        flagsA = doc.readUnsignedByte();
        flagsB = doc.readUnsignedByte();
        // Skips 16 bytes; with the other fields the fixed part is 36 bytes.
        doc.readLong();
        doc.readLong();
        flagsC = doc.readUnsignedShort();
        long offset = doc.readUnsignedInt();
        shapeId = doc.readInt();
        pictureOffset = doc.readUnsignedInt();
        unknownG = doc.readByte();
        unknownH = doc.readByte();
        unknownI = doc.readByte();
        unknownJ = doc.readByte();
        // Bodies longer than the 36 fixed bytes are rejected, since trailing data is not read.
        if (size > 36)
            throw new IllegalStateException("need to be able to read cbName");

        // Only a positive id loads a picture; the store resolves it from pictureOffset with no
        // parent.
        if (shapeId > 0) {
            picture = (SizedRecord) store.addEntry("Pictures", pictureOffset,
                    null);
            if (offset != picture.getTotalSize() + 8) {}
        }
    }

    public SizedRecord getPicture() {
        return picture;
    }

    public void setPicture(SizedRecord picture) {
        // typeId is the picture's type minus 61464: a PictureBlipRecord (61466) gives 2, a
        // PaddedPictureRecord (61468) gives 4, and null gives 0.
        int typeId = 0;
        this.picture = picture;
        if (picture != null)
            typeId = (picture.getType() - 61464);
        setInstance((short) typeId);
        flagsA = OfficeHelper.normalizeType(typeId);
        flagsB = OfficeHelper.mapType(typeId);
        unknownG = 0;
    }
}
