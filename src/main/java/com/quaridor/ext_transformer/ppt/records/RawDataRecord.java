/*
 * Keeps the whole body of a type 4010 record as raw bytes.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RawDataRecord extends RecordListAtom
{
    private byte[] data;

    public RawDataRecord()
    {
        super(4010);
    }

    protected void readBody(PptDocument in, int length)
        throws IOException
    {
        if (length < 0) {
            throw new IOException("Invalid record length: " + length);
        }
        // read in bounded chunks so that storage grows only with the bytes actually present
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        int remaining = length;
        // A length of 20000 is read as 8192, 8192 and 3616 bytes. A length of 0 skips the loop and
        // yields an empty array.
        while (remaining > 0) {
            byte[] chunk = new byte[Math.min(remaining, 8192)];
            in.readFully(chunk);
            out.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        }
        data = out.toByteArray();
    }
}
