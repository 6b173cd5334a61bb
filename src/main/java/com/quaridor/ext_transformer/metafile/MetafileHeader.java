/*
 * Identifies a metafile's format from its first bytes and extracts its bounds, version and two
 * scale values into the fields read by the getters. The constructor buffers at most 1024 leading
 * bytes into a seekable view and tries the parsers in a fixed order: placeable WMF, EMF/EMF+, PICT
 * at offset 0, PICT after a 512-byte prefix, then plain WMF. Each parser first probes a fixed
 * value with checkField and returns false without touching any field when it is absent. Once a
 * probe matches, malformed data fails an assertion or raises MetafileException. Only the plain-WMF
 * parser reads past the buffer, through a stream that replays the buffered bytes before the rest
 * of the input.
 */
package com.quaridor.ext_transformer.metafile;

import com.quaridor.ext_transformer.io.BufferedInputReader;
import com.quaridor.ext_transformer.io.ByteArrayRandomAccess;
import com.quaridor.ext_transformer.io.ConcatenatedInputStream;
import com.quaridor.ext_transformer.io.SeekableInput;
import com.quaridor.ext_transformer.io.StreamSource;
import com.quaridor.ext_transformer.io.StreamUtils;
import com.quaridor.ext_transformer.util.Assert;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;

public class MetafileHeader {
    /**
     * Format code set by the matching parser: 1 plain WMF, 2 placeable WMF, 3 EMF, 4 EMF+ with
     * flag 0, 5 EMF+ with flag 1, 6 PICT v1, 7 PICT2.
     */
    protected int format;
    protected int version;
    protected Rectangle bounds;
    /**
     * Despite the suffix, these hold whatever scale each parser supplies: the placeable
     * units-per-inch word, device units per inch for EMF, EMF+ header values, PICT resolution, or
     * the fixed defaults 72 and 92.
     */
    protected double widthMm;
    protected double heightMm;

    public int getFormat() {
        return format;
    }

    public Rectangle getBounds() {
        // Returns a copy, so callers cannot change the stored bounds.
        return new Rectangle(bounds);
    }

    public double getWidthMm() {
        return widthMm;
    }

    public double getHeightMm() {
        return heightMm;
    }

    MetafileHeader(final StreamSource ss) throws IOException {
        final InputStream in = ss.openStream();
        try {
            // Inputs shorter than 1024 bytes are buffered in full, so a probe beyond their end
            // throws ArrayIndexOutOfBoundsException, which the catch below turns into
            // MetafileException.
            final byte[] buf = new byte[Math.min(1024, (int)ss.getLength())];
            StreamUtils.readFully(in, buf);
            final SeekableInput si = new ByteArrayRandomAccess(buf);
            // Replays the buffered bytes ahead of the unread remainder, so the WMF record scan can
            // start at byte 0 and continue past the first 1024 bytes.
            final InputStream in2 = new ConcatenatedInputStream(buf, in);

            // The first parser that returns true wins. The 512-offset PICT probe needs at least
            // 526 bytes, because its 4-byte check starts at 512 + 10 = 522.
            if (parseWmfPlaceable(si)) {
                // placeable WMF
            } else if (parseEmf(si)) {
                // EMF or EMF+
            } else if (parsePict(si, 0)) {
                // PICT
            } else if (buf.length >= 526 && parsePict(si, 512)) {
                // PICT preceded by a 512-byte header
            } else if (parseWmfRecords(si, in2)) {
                // WMF without placeable header
            } else {
                throw new MetafileException("Unknown metafile format");
            }
        } catch (final ArrayIndexOutOfBoundsException e) {
            // reads past the end of the buffered header
            throw new MetafileException("Unknown metafile format");
        } finally {
            // Closes the original stream on every path, including after the record scan that read
            // through in2.
            in.close();
        }
    }

    /**
     * Reads a 2- or 4-byte field at an absolute offset in the requested byte order and compares it
     * with value; any other width throws IllegalArgumentException. The byte order stays set
     * afterwards, which readRectangle16 relies on. Two-byte reads are unsigned, so value must lie
     * in 0 to 65535 to ever match.
     */
    private static boolean checkField(final SeekableInput si, final int position, final int value, final int width, final boolean littleEndian) throws IOException {
        boolean ok;
        si.setByteOrder(littleEndian ? 1 : 0);
        // With false this positions from the start; parseEmf passes true to skip forward from the
        // current position.
        si.seekRelative(position, false);
        final int actual;
        switch (width) {
        case 2:
            actual = si.readUnsignedShort();
            break;
        case 4:
            actual = si.readInt();
            break;
        default:
            throw new IllegalArgumentException("size " + width);
        }
        ok = actual == value;
        return ok;
    }

    /**
     * Returns false unless the little-endian key at offset 0 matches. The 22-byte header ends with
     * a checksum word at offset 20 that must equal the XOR of the ten words before it, and the WMF
     * header follows at offset 22.
     */
    private boolean parseWmfPlaceable(final SeekableInput si) throws IOException {
        if (!checkField(si, 0, -1698247209, 4, true)) {
            return false;
        }

        format = 2;  // placeable WMF
        si.seekRelative(0, false);

        // placeable wmf header: checksum
        int checksum = 0;
        // Ten words cover bytes 0 to 19, key included.
        for (int i = 0; i < 10; i++) {
            final int w = si.readUnsignedShort();
            checksum ^= w;
        }
        if (checksum != si.readUnsignedShort()) {
            throw new MetafileException("Bad WMF checksum");
        }

        // Back to offset 4, just past the key, where handle, left, top, right, bottom, units per
        // inch and reserved follow in that order.
        si.seekRelative(4, false);

        // placeable wmf header: bounding box, units per inch, reserved
        final int handle = si.readUnsignedShort();
        final short left = si.readShort();
        final short top = si.readShort();
        // Width is right minus left and height is bottom minus top; for example, left 100 and
        // right 1100 give width 1000.
        bounds = new Rectangle(left, top, si.readShort() - left, si.readShort() - top);
        widthMm = heightMm = si.readUnsignedShort();
        final int reserved = si.readUnsignedShort();

        if (handle != 0 || reserved != 0) {
            throw new MetafileException("WMF handle and reserved must be zero");
        }

        // wmf header
        readWmfHeader(si, 22);

        return true;
    }

    /**
     * Recognises EMF by the little-endian value at offset 40. It then reads the header record: the
     * frame at offset 24, the signature at 40, the version at 44, and at 72 the device size
     * followed by the same size in millimetres.
     */
    private boolean parseEmf(final SeekableInput si) throws IOException {
        if (!checkField(si, 40, 1179469088, 4, true)) {
            return false;
        }

        format = 3;  // EMF
        si.seekRelative(0, false);

        // EMR_HEADER
        Assert.assertEquals(1, si.readInt());
        final int headerSize = si.readInt();
        // Skips from offset 8, after type and size, to the frame at 24.
        si.seekRelative(16, true);
        final int bl = si.readInt();        // (left)
        final int bt = si.readInt();        // (top)
        final Rectangle devBounds = new Rectangle(bl, bt, si.readInt() - bl, si.readInt() - bt);
        final int signature = si.readInt();
        Assert.assertEquals(1179469088, signature);
        version = si.readInt();
        si.seekRelative(72, false);
        final Dimension device = new Dimension(si.readInt(), si.readInt());
        final Dimension millimeter = new Dimension(si.readInt(), si.readInt());

        // These are device units per hundredth of a millimetre and convert the frame into device
        // units. For example, 1920 units over 480 mm give 1920 / 48000 = 0.04, so a frame x of
        // 10000 becomes 400.
        final double xs = device.width / (100.0 * millimeter.width);
        final double ys = device.height / (100.0 * millimeter.height);
        bounds = new Rectangle((int) (xs * devBounds.x), (int) (ys * devBounds.y),
                (int) (xs * devBounds.width), (int) (ys * devBounds.height));
        // Stores device units per inch: 1920 * 25.4 / 480 = 101.6.
        widthMm = device.width * 25.4 / millimeter.width;
        heightMm = device.height * 25.4 / millimeter.height;

        // EMF+ is detected by two values in the record that starts right after the header, located
        // through headerSize; the EMF+ header begins 16 bytes into that record.
        if (checkField(si, headerSize, 70, 4, true) && checkField(si, headerSize + 12, 726027589, 4, true)) {
            format = 5;  // EMF+

            si.seekRelative(headerSize + 16, false);
            final int type = si.readUnsignedShort();
            final int flags = si.readUnsignedShort();
            final int size = si.readInt();
            final int dataSize = si.readInt();
            // Any mismatch in type, flags, size or data size is rejected outright, not treated as
            // plain EMF.
            if (type != 16385 || (flags != 0 && flags != 1) || size != 28 || dataSize != 16) {
                throw new MetafileException("Invalid EMF+ header");
            }
            // Flag 0 gives format 4; flag 1 keeps format 5.
            if (flags == 0) {
                format = 4;  // EMF+ only
            }
            // EmfPlusHeader
            version = si.readInt();
            // Skips one 32-bit field; the next two replace the EMF-derived scale values, just as
            // the version was replaced above.
            si.readInt();
            widthMm = si.readInt();
            heightMm = si.readInt();
        }

        return true;
    }

    /**
     * Probes big-endian values at baseOffset + 10: a 4-byte match means PICT2, otherwise a 2-byte
     * match means PICT v1. baseOffset is 0, or 512 when a 512-byte prefix comes first.
     */
    private boolean parsePict(final SeekableInput si, final int baseOffset) throws IOException {
        if (checkField(si, baseOffset + 10, 1114879, 4, false)) {
            // PICT2
            format = 7;

            si.seekRelative(baseOffset + 14, false);
            Assert.assertEquals(3072, si.readUnsignedShort());
            // readShort is signed, so the two accepted header layouts arrive as -1 and -2.
            version = si.readShort();
            if (version == -1) {
                Assert.assertEquals(-1, si.readShort());
                widthMm = heightMm = 72;  // (default)
                // Values are 16.16 fixed point: 0x00480000 / 0x10000 = 72.0. The casts below
                // truncate toward zero.
                final double l = si.readInt() / (double) 0x10000;
                final double t = si.readInt() / (double) 0x10000;
                final double r = si.readInt() / (double) 0x10000;
                final double b = si.readInt() / (double) 0x10000;
                bounds = new Rectangle((int)l, (int)t, (int)(r - l), (int)(b - t));
            } else if (version == -2) {
                Assert.assertEquals(0, si.readShort());
                // Resolutions are truncated to whole numbers; for example, 0x00488000 (72.5) is
                // stored as 72.
                widthMm = (int)(si.readInt() / (double) 0x10000);
                heightMm = (int)(si.readInt() / (double) 0x10000);
                // Relies on the big-endian order left by the checkField probe.
                bounds = readRectangle16(si);
            } else {
                throw new MetafileException("Unknown PICT2 version " + version);
            }
            return true;
        }

        if (checkField(si, baseOffset + 10, 4353, 2, false)) {
            // PICT v1
            format = 6;
            widthMm = heightMm = 72;  // (default)
            version = 1;
            // The v1 rectangle starts 2 bytes after baseOffset.
            si.seekRelative(baseOffset + 2, false);
            bounds = readRectangle16(si);
            return true;
        }

        return false;
    }

    /**
     * Reads top, left, bottom and right as signed 16-bit values in the current byte order. For
     * example, 10, 20, 110, 220 give x 20, y 10, width 200, height 100.
     */
    private Rectangle readRectangle16(final SeekableInput si) throws IOException {
        final short top = si.readShort();
        final short left = si.readShort();
        final short bottom = si.readShort();
        final short right = si.readShort();
        return new Rectangle(left, top, right - left, bottom - top);
    }

    /**
     * Accepts a big-endian start of 0x0000 0x0009 or 0x0001 0x0009. It then scans records from the
     * stream and builds bounds from the window origin and extent records, rejecting any map mode
     * other than 1.
     */
    private boolean parseWmfRecords(final SeekableInput si, final InputStream in) throws IOException {
        // Accepts type 0 or 1 followed by header size 9, read as one big-endian 4-byte value.
        if (!checkField(si, 0, 2304, 4, false) && !checkField(si, 0, 16779520, 4, false)) {
            return false;
        }
        format = 1;  // WMF without placeable header
        // Switches to little-endian and validates type, header size and version.
        readWmfHeader(si, 0);

        final BufferedInputReader bin = new BufferedInputReader(in);
        // The records start after the 18-byte header.
        bin.skipFully(18);
        // Bit 1 marks origin, 2 extent and 4 map mode; 7 means all three were seen. Repeated
        // records simply overwrite earlier values.
        int checkWindowExtOrigin = 0;
        widthMm = heightMm = 92;  // (some average resolution)
        // Parts stay zero when the end record arrives before their record.
        bounds = new Rectangle();
        // scan records until window origin, window extent and map mode are all known
        loop: while (checkWindowExtOrigin != 7) {
            // The size counts 16-bit words, including the 6-byte size and function prefix read
            // here.
            final int recordSize = bin.readInt();  // 16-bit words
            final int function = bin.readShort();
            switch (function) {
            case 523:  // window origin
                checkWindowExtOrigin |= 1;
                // Parameters are stored y before x, and height before width.
                bounds.y = bin.readShort();
                bounds.x = bin.readShort();
                break;
            case 524:  // window extent
                checkWindowExtOrigin |= 2;
                bounds.height = bin.readShort();
                bounds.width = bin.readShort();
                break;
            case 259:  // map mode
                checkWindowExtOrigin |= 4;
                final int mapMode = bin.readUnsignedShort();
                if (mapMode != 1) {
                    throw new MetafileException("Non-MM_TEXT non-placeable metafiles not supported");
                }
                break;
            case 0:  // end of records
                // Function 0 ends the scan even when fewer than three settings were found.
                break loop;
            default:
                // Skips the rest of the record: 5 words are 10 bytes, minus the 6 already read,
                // leaving 4.
                bin.skipFully(2 * recordSize - 6);
                break;
            }
        }

        return true;
    }

    /**
     * Validates the WMF header at position in little-endian order and stores its version. Type
     * must be 0 or 1, size must be 9 words, and only versions 256 and 768 pass.
     */
    private void readWmfHeader(final SeekableInput si, final long position) throws IOException {
        si.setByteOrder(1);
        si.seekRelative(position, false);
        // subset WMFHEADER
        final int type = si.readUnsignedShort();
        final int headerSize = si.readUnsignedShort();
        Assert.assertTrue(type == 0 || type == 1);
        Assert.assertEquals(9, headerSize);
        version = si.readUnsignedShort();
        if (version != 256 && version != 768) {
            throw new MetafileException("Unknown WMF version " + version);
        }
    }
}
