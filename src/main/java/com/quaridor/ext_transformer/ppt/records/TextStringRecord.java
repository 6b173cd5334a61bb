/*
 * Text atom read with type 4008 and decoded as Windows-1252; setting new text switches its type to
 * 4000.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.util.StringUtils;

import java.io.IOException;

public class TextStringRecord extends TextRecord {
    public TextStringRecord() {
        super(4008);
    }

    protected String decodeText(byte[] buf) throws IOException {
        return StringUtils.decodeCp1252(buf);
    }

    public void setText(String text) {
        super.setText(text);
        setType(4000);
    }
}
