/*
 * Base for picture records built on SizedRecord. It adds a one-byte body field and a pixel size
 * taken lazily from the image stream, which getSize scales into larger units.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.image.ImageInfo;
import com.quaridor.ext_transformer.io.StreamSource;
import com.quaridor.ext_transformer.ppt.PptDocument;

import java.awt.Dimension;
import java.io.IOException;

public abstract class PictureRecord
        extends SizedRecord {
    private byte flag;
    // pixel size
    private Dimension size;

    protected Object clone() {
        PictureRecord rec = (PictureRecord) super.clone();
        if (size != null)
            rec.size = new Dimension(size);
        return rec;
    }

    public PictureRecord(int type) {
        super(type);
    }

    public PictureRecord(StreamSource stream, int type)
            throws IOException {
        super(stream, type);
    }

    public Dimension getPixelSize() throws IOException {
        // The size is read from the stream once with ImageInfo and cached. Callers receive a copy,
        // so they cannot change the cache.
        if (size == null)
            size = ImageInfo.read(super.getStream()).getSize();
        return new Dimension(size);
    }

    public Dimension getSize() throws IOException {
        Dimension size = getPixelSize();
        // Each axis is multiplied by 9525, so 100 by 50 pixels becomes 952500 by 476250.
        size.width *= 9525;
        size.height *= 9525;
        return size;
    }

    protected int getDataSize() {
        // The 1 matches the single byte that readBody consumes.
        return 1;
    }

    protected void readBody(PptDocument doc) throws IOException {
        flag = doc.readByte();
    }
}
