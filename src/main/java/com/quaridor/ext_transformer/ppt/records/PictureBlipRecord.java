/*
 * Compressed picture record of type 61466 with no behaviour of its own.
 */
package com.quaridor.ext_transformer.ppt.records;

public class PictureBlipRecord extends CompressedPictureRecord {
    public PictureBlipRecord() {
        super(61466);
    }
}
