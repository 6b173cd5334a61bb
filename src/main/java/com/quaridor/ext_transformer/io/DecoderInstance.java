/*
 * Shared stateless decoder that passes every decode call to StringUtils.decodeCp1252; getInstance
 * always returns the same object.
 */
package com.quaridor.ext_transformer.io;

import com.quaridor.ext_transformer.util.StringUtils;

import java.io.IOException;

public class DecoderInstance implements Decoder {
    private static final Decoder instance = new DecoderInstance();

    public static Decoder getInstance() {
        return instance;
    }

    public String decode(byte[] b, int offset, int length) throws IOException {
        return StringUtils.decodeCp1252(b, offset, length);
    }
}
