/*
 * A picture record fixed to type 61470, built either empty or from a stream source through
 * PictureRecord's constructors.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.io.StreamSource;

import java.io.IOException;

public class ShapePictureRecord
        extends PictureRecord {
    public ShapePictureRecord() {
        super(61470);
    }

    public ShapePictureRecord(StreamSource stream) throws IOException {
        super(stream, 61470);
    }
}
