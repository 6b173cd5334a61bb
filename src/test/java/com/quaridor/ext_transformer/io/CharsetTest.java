/*
 * Decodes the same five bytes through two single-byte charsets. The ASCII byte comes out as A in
 * both, and the high bytes decode differently.
 */
package com.quaridor.ext_transformer.io;

import static org.junit.Assert.*;

import org.junit.Test;

public class CharsetTest {
    @Test
    public void decodesHighBytes() throws Exception {
        byte[] b = {'A', (byte)0x80, (byte)0x8A, (byte)0xA5, (byte)0x81};
        assertEquals("A\u20AC\u0160\u0104\u0081", EasternEuropeanCharset.getInstance().decode(b, 0, 5));
        assertEquals("A\u00C4\u00E4\u2022\u00C5", new MacCharset().decode(b, 0, 5));
    }
}
