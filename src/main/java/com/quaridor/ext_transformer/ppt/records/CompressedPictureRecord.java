/*
 * Holds a picture record whose payload is stored deflated, behind a header of lengths, bounds, a
 * scaled size and two flag bytes. When parsed, readBody fills that header from the document. When
 * built from a picture, loadFrom takes the bounds from the metafile header, deflates the source
 * bytes and gives the compressed bytes to SizedRecord as the body. getStream undoes the
 * compression whenever compressionFlag is 0, which loadFrom always sets, so callers get back the
 * original picture bytes and length.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.io.ByteArrayDataSource2;
import com.quaridor.ext_transformer.io.StreamSource;
import com.quaridor.ext_transformer.io.StreamUtils;
import com.quaridor.ext_transformer.metafile.Metafile;
import com.quaridor.ext_transformer.metafile.MetafileHeader;
import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.util.Assert;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public abstract class CompressedPictureRecord extends SizedRecord {
    private long uncompressedSize;
    private Rectangle bounds;
    private Dimension size;
    private long compressedSize;
    private int compressionFlag;
    private int marker;

    public CompressedPictureRecord(int type) {
        super(type);
    }

    public CompressedPictureRecord(StreamSource source, int type)
            throws IOException {
        super(source, type);
    }

    /**
     * Returns the record's own rectangle, not a copy, so any change a caller makes alters the
     * record.
     */
    public Rectangle getBounds() {
        return bounds;
    }

    public Dimension getSize() {
        return new Dimension(this.size);
    }

    /**
     * Fixed at 34 whatever picture is loaded.
     */
    protected int getDataSize() {
        return 34;
    }

    /**
     * Fields come in a fixed order: uncompressed length, bounds filled in place by the document,
     * width and height, compressed length, flag byte, marker byte.
     */
    protected void readBody(PptDocument doc) throws IOException {
        uncompressedSize = doc.readUnsignedInt();
        bounds = new Rectangle();
        doc.setBounds(bounds);
        this.size = new Dimension(doc.readInt(), doc.readInt());
        compressedSize = doc.readUnsignedInt();
        compressionFlag = doc.readUnsignedByte();
        marker = doc.readUnsignedByte();
        // Rejects the record unless the marker is 254, the same value loadFrom writes.
        Assert.assertEquals(254, marker);
    }

    /**
     * Parses the source as a metafile only for its header; the overload then opens the source
     * again to compress it.
     */
    protected final void loadFrom(StreamSource source) throws IOException {
        Metafile meta = new Metafile(source);
        loadFrom(source, meta.getHeader());
    }

    protected void loadFrom(StreamSource source, MetafileHeader header)
            throws IOException {
        bounds = header.getBounds();
        // Negative extents are flipped so the same area has a positive size: width -100 at x 50
        // becomes x -50 with width 100.
        if (bounds.width < 0) {
            bounds.x += bounds.width;
            bounds.width = (-bounds.width);
        }
        if (bounds.height < 0) {
            bounds.y += bounds.height;
            bounds.height = (-bounds.height);
        }
        // Each side is scaled by 914400 over the header's millimetre extent, so a width of 1000
        // with widthMm 2540 gives 1000 × 360 = 360000.
        this.size = new Dimension(
                (int) (bounds.width * (914400.0D / header.getWidthMm())),
                (int) (bounds.height * (914400.0D / header.getHeightMm())));

        uncompressedSize = source.getLength();
        marker = 254;
        compressionFlag = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream dos = new DeflaterOutputStream(out);
        StreamUtils.copyStream(source.openStream(), dos, new byte[8192]);
        // Closing the deflater writes the end of the compressed stream; reading the buffer before
        // this would give truncated data.
        dos.close();
        byte[] compressedData = out.toByteArray();
        compressedSize = compressedData.length;
        // The body becomes the deflated bytes, so compressedSize matches the body length.
        super.loadFrom(new ByteArrayDataSource2(compressedData));
    }

    public StreamSource getStream() {
        try {
            final StreamSource base = super.getStream();
            // Flag 0 means the body is deflated and is inflated on each open; any other value
            // returns the body as stored.
            if (compressionFlag == 0)
                return new StreamSource() {
                    public InputStream openStream() throws IOException {
                        return new InflaterInputStream(base.openStream());
                    }

                    public long getLength() {
                        return uncompressedSize;
                    }
                };
            return base;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * The cast to the inferred type lets a checked exception be thrown without being declared; the
     * return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(
            final Throwable exception) throws T {
        throw (T) exception;
    }
}
