/*
 * Builds PowerPoint records from hand-written bytes and checks what they read back as. readRecord
 * writes an 8-byte little-endian header before the body, serves it as a "Pictures" stream in a
 * one-entry DirectoryEntry, and reads it through BaseRecordReader with PptRecordFactory, which
 * chooses the record class from the type. The tests cover a property table with one simple and one
 * complex property, a placeable metafile blip, and a bitmap blip whose stream gains a 14-byte file
 * header.
 */
package com.quaridor.ext_transformer.ppt.records;

import static org.junit.Assert.*;

import com.quaridor.ext_transformer.io.ByteArrayDataSource;
import com.quaridor.ext_transformer.io.ByteArrayDataSource2;
import com.quaridor.ext_transformer.io.StreamSource;
import com.quaridor.ext_transformer.io.StreamUtils;
import com.quaridor.ext_transformer.ole.DirectoryEntry;
import com.quaridor.ext_transformer.ole.StreamEntry;
import com.quaridor.ext_transformer.ppt.BaseRecordReader;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.logic.PptRecordFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.Test;

public class RecordReadTest {
    static byte[] sample(String name) throws Exception {
        return Files.readAllBytes(Paths.get("src/test/resources", name));
    }

    static byte[] read(StreamSource source) throws Exception {
        return StreamUtils.readAllBytes(source.openStream(), true);
    }

    /** Reads one record with the given header and body, as from a document's Pictures stream. */
    static Record readRecord(int instanceAndVersion, int type, byte[] body) throws Exception {
        // The header: instance (12 bits) and version (4 bits), type, body length.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // DataOutputStream writes big-endian, so each field is byte-reversed to come out
        // little-endian; for example, type 61451 (0xF00B) is written as 0B F0.
        out.writeShort(Short.reverseBytes((short) instanceAndVersion));
        out.writeShort(Short.reverseBytes((short)type));
        // The length is exactly the body's, so the reader takes the whole body and nothing more.
        out.writeInt(Integer.reverseBytes(body.length));
        out.write(body);
        StreamEntry pictures = new StreamEntry();
        pictures.setName("Pictures");
        // OLE streams are little-endian, as the container reader opens them.
        pictures.setSource(() -> {
            com.quaridor.ext_transformer.io.SeekableInput in = new ByteArrayDataSource(bytes.toByteArray()).open();
            in.setByteOrder(1);
            return in;
        });
        DirectoryEntry dir = new DirectoryEntry();
        dir.addEntry(pictures);
        RecordContainer root = new RecordContainer(-1);
        // Reads the record at offset 0 of "Pictures" into the root container and returns it.
        return new BaseRecordReader(dir, root, PptRecordFactory.getInstance(), null).addEntry("Pictures", 0, root);
    }

    @Test
    public void propertyTableReadsSimpleAndComplexProperties() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        // Sorted by id; the complex data follows the entries.
        out.writeShort(Short.reverseBytes((short) (0x8000 | 325)));  // vertices, complex
        // The complex data is 6 bytes of counts plus two points of two 4-byte ints: 6 + 16 = 22.
        out.writeInt(Integer.reverseBytes(6 + 16));
        out.writeShort(Short.reverseBytes((short) 385));             // fill colour
        out.writeInt(Integer.reverseBytes(0x0000FF));
        // Two entries, two allocated, 8 bytes each: one point of two ints.
        for (int v : new int[] {2, 2, 8}) {                           // count, allocated, size
            out.writeShort(Short.reverseBytes((short) v));
        }
        // The vertices are (0, 0) and (21600, 10800).
        for (int v : new int[] {0, 0, 21600, 10800}) {
            out.writeInt(Integer.reverseBytes(v));
        }
        // Version 3, instance = number of properties.
        PropertyTable table = (PropertyTable) readRecord(2 << 4 | 3, 61451, body.toByteArray());
        assertEquals(0x0000FF, table.getValue(385));
        Object vertices = table.getProperty(com.quaridor.ext_transformer.ppt.properties.PropertyRegistry.getProperty(325));
        // The complex property comes back as the int[] of its coordinates, in the order they were
        // written.
        assertArrayEquals(new int[] {0, 0, 21600, 10800}, (int[]) vertices);
    }

    @Test
    public void wmfBlipGivesBackItsPlaceableHeader() throws Exception {
        byte[] wmf = sample("shapes.wmf");
        PlaceableMetafile blip = new PlaceableMetafile(new ByteArrayDataSource2(wmf));
        // The stream must have the same length as the file; only its first 4 bytes and everything
        // from byte 22 onward are compared.
        byte[] out = read(blip.getStream());
        assertEquals(wmf.length, out.length);
        assertArrayEquals(Arrays.copyOf(wmf, 4), Arrays.copyOf(out, 4));
        assertArrayEquals(Arrays.copyOfRange(wmf, 22, wmf.length), Arrays.copyOfRange(out, 22, out.length));
    }

    @Test
    public void dibBlipReadFromPicturesGetsItsBitmapFileHeader() throws Exception {
        byte[] bmp = sample("pic.bmp");
        // Strips the bitmap's 14-byte file header, leaving the DIB.
        byte[] dib = Arrays.copyOfRange(bmp, 14, bmp.length);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Seventeen bytes precede the DIB in the body: sixteen zero bytes, then one 0xFF byte.
        body.write(new byte[16]);
        body.write(0xFF);
        body.write(dib);
        // 0x7A8 << 4 puts instance 0x7A8 with version 0; 61471 is 0xF01F.
        Record record = readRecord(0x7A8 << 4, 61471, body.toByteArray());

        BitmapRecord blip = (BitmapRecord) record;
        byte[] file = read(blip.getStream());
        // The stream starts with the "BM" file header again, and the original DIB follows from
        // byte 14.
        assertEquals('B', file[0]);
        assertEquals('M', file[1]);
        assertArrayEquals(dib, Arrays.copyOfRange(file, 14, file.length));
        BufferedImage expected = ImageIO.read(new java.io.ByteArrayInputStream(bmp));
        BufferedImage decoded = com.quaridor.ext_transformer.image.TonicImageReader.getInstance().decode(blip.getStream(), 3);
        // The decoded blip must match the ImageIO reading of the original file at one pixel, and
        // its size must be 120 by 80.
        assertEquals(expected.getRGB(60, 40), decoded.getRGB(60, 40));
        assertEquals(new java.awt.Dimension(120, 80), blip.getPixelSize());
    }
}
