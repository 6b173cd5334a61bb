package com.quaridor.ext_transformer.ole;

import java.io.DataInput;
import java.io.IOException;
import java.util.Date;

/**
    OLE utility methods.
*/
public class OleUtils {
    private OleUtils() {}
    
    // swaps the lowest and the third byte, leaving the other two in place
    public static int swapEndian(int value) {
        return (value & ~0xffffff) | ((value & 0xff) << 16) |
          (value & 0xff00) | ((value & 0xff0000) >> 16);
    }

    public static ClassId readClassId(DataInput in) throws IOException {
        ClassId id = new ClassId();
        id.bytes = new byte[16];
        in.readFully(id.bytes);
        return id;
    }

    public static Date readFileTime(DataInput in) throws IOException {
        long ftim = in.readLong();
        return ftim == 0 ? null : new Date(ftim / 10000 - 11644473600000L);
    }
}
