package com.quaridor.ext_transformer.ppt.records;

import static org.junit.Assert.*;

import com.quaridor.ext_transformer.io.ByteArrayDataSource;
import com.quaridor.ext_transformer.io.ByteArrayDataSource2;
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

public class PictureRecordTest {
    static byte[] sample(String name) throws Exception {
        return Files.readAllBytes(Paths.get("src/test/resources", name));
    }

    static byte[] read(StreamSourceHolder s) throws Exception {
        return StreamUtils.readAllBytes(s.get().openStream(), true);
    }

    interface StreamSourceHolder {
        com.quaridor.ext_transformer.io.StreamSource get();
    }

    @Test
    public void wmfBlipGivesBackItsPlaceableHeader() throws Exception {
        byte[] wmf = sample("shapes.wmf");
        PlaceableMetafile blip = new PlaceableMetafile(new ByteArrayDataSource2(wmf));
        byte[] out = read(blip::getStream);
        assertEquals(wmf.length, out.length);
        assertArrayEquals(Arrays.copyOf(wmf, 4), Arrays.copyOf(out, 4));
        assertArrayEquals(Arrays.copyOfRange(wmf, 22, wmf.length), Arrays.copyOfRange(out, 22, out.length));
    }

    @Test
    public void dibBlipReadFromPicturesGetsItsBitmapFileHeader() throws Exception {
        byte[] bmp = sample("pic.bmp");
        byte[] dib = Arrays.copyOfRange(bmp, 14, bmp.length);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(Short.reverseBytes((short)(0x7A8 << 4)));
        out.writeShort(Short.reverseBytes((short)61471));
        out.writeInt(Integer.reverseBytes(17 + dib.length));
        out.write(new byte[16]);
        out.write(0xFF);
        out.write(dib);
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
        Record record = new BaseRecordReader(dir, root, PptRecordFactory.getInstance(), null).addEntry("Pictures", 0, root);

        BitmapRecord blip = (BitmapRecord) record;
        byte[] file = read(blip::getStream);
        assertEquals('B', file[0]);
        assertEquals('M', file[1]);
        assertArrayEquals(dib, Arrays.copyOfRange(file, 14, file.length));
        BufferedImage expected = ImageIO.read(new java.io.ByteArrayInputStream(bmp));
        BufferedImage decoded = com.quaridor.ext_transformer.image.TonicImageReader.getInstance().decode(blip.getStream(), 3);
        assertEquals(expected.getRGB(60, 40), decoded.getRGB(60, 40));
        assertEquals(new java.awt.Dimension(120, 80), blip.getPixelSize());
    }
}
