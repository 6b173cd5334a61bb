/*
 * Checks that the input begins with the fixed eight-byte signature, throwing DocumentException at
 * the first byte that differs; bytes read so far stay consumed.
 */
package com.quaridor.ext_transformer.ole;

import java.io.DataInput;
import java.io.IOException;

class Signature {
    private static final byte[] signature =
      {(byte)0xd0, (byte)0xcf, 0x11, (byte)0xe0,
      (byte)0xa1, (byte)0xb1, 0x1a, (byte)0xe1};
      
    private Signature() {};
    
    public static void verify(DataInput input) throws IOException {
        for (int i = 0; i < 8; i++) {
            if (input.readByte() != signature[i]) {
                throw new DocumentException("Not an MS Office document");
            }
        }
    }
}
