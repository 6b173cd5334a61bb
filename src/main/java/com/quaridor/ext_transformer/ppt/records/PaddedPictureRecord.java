/*
 * Picture record of type 61468 whose stream is 512 zero bytes followed by the parent's picture
 * data, inflated when it is stored compressed.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.io.ByteArrayDataSource2;
import com.quaridor.ext_transformer.io.ConcatenatedStreamSource;
import com.quaridor.ext_transformer.io.StreamSource;

public class PaddedPictureRecord extends CompressedPictureRecord {
    public PaddedPictureRecord() {
        super(61468);
    }

    public StreamSource getStream() {
        byte[] buf = new byte[512];
        return new ConcatenatedStreamSource(new StreamSource[]{
                new ByteArrayDataSource2(buf), super.getStream()});
    }
}
