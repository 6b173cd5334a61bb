/*
 * Decodes byte ranges into strings with a Java charset chosen by name at construction.
 */
package com.quaridor.ext_transformer.io;

import java.io.IOException;

public class CharsetCodePage implements Decoder {
    private String charsetName;

    public CharsetCodePage(String charsetName) {
        this.charsetName = charsetName;
    }

    public String decode(byte[] bytes, int offset, int len) throws IOException {
        // An unknown charset name surfaces here as UnsupportedEncodingException, not in the
        // constructor.
        return new String(bytes, offset, len, charsetName);
    }

    public String toString() {
        return "JavaCodePage(" + charsetName + ")";
    }
}
