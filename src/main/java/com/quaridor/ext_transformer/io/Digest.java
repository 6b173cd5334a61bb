/*
 * update feeds bytes in; digest writes the result into result from offset.
 */
package com.quaridor.ext_transformer.io;

public interface Digest {
    public void update(byte[] b, int offset, int length);
    public int digest(byte[] result, int offset);
}
