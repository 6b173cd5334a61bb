package com.quaridor.ext_transformer.ole;

import static org.junit.Assert.*;

import com.quaridor.ext_transformer.io.ByteArrayDataSource;
import com.quaridor.ext_transformer.io.FileDataSource;
import com.quaridor.ext_transformer.io.SeekableInput;
import com.quaridor.ext_transformer.ole.ps.Section;
import com.quaridor.ext_transformer.ole.ps.SummaryInformation;
import com.quaridor.ext_transformer.ole.ps.Variant;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.File;
import org.junit.Test;

public class DocumentTest {
    static final File DECK = new File("src/test/resources/deck.ppt");

    @Test
    public void readsStreamsAndSummaryOfDeck() throws Exception {
        Document doc = new Document(new FileDataSource(DECK));
        StreamEntry pptStream = doc.getRoot().getStream("PowerPoint Document");
        SeekableInput in = pptStream.open();
        in.setByteOrder(1);
        in.readUnsignedShort();
        assertEquals(1000, in.readUnsignedShort()); // the DocumentContainer record type
        in.close();
        assertNotNull(doc.getRoot().getStream("Current User"));

        Section s = new SummaryInformation(doc.getRoot().getStream("\u0005SummaryInformation")).getSections();
        assertEquals("Sample Deck", ((Variant) s.getProperties().get(IntCache.box(2))).getValue());
        assertEquals("Sample Author", ((Variant) s.getProperties().get(IntCache.box(4))).getValue());
    }

    @Test(expected = DocumentException.class)
    public void refusesTextFile() throws Exception {
        new Document(new ByteArrayDataSource("just some words, not an OLE container at all. ".repeat(20).getBytes()));
    }
}
