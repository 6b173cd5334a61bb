/*
 * Maps each byte to a character in the 0xF000 to 0xF0FF range through one shared stateless
 * instance; byte 0x41 becomes U+F041.
 */
package com.quaridor.ext_transformer.io;

import java.io.IOException;

public class SymbolCodePage implements Decoder {
    private static final Decoder INSTANCE = new SymbolCodePage();

    public static Decoder getInstance() {
        return INSTANCE;
    }

    public String decode(byte[] bytes, int offset, int len) throws IOException {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            // SYMBOL_FONT_BASE + unsigned byte
            chars[i] = (char)(0xF000 | (0xff & bytes[offset + i]));
        }
        return new String(chars);
    }
}
