/*
 * Turns length bytes of b, starting at offset, into a string.
 */
package com.quaridor.ext_transformer.io;

import java.io.IOException;

public interface Decoder {
    public String decode(byte[] b, int offset, int length) throws IOException;
}
