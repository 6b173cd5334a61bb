/*
 * Expands run-length encoded input: each control byte starts either a run of one repeated byte or
 * a stretch of bytes copied literally, and runLength counts what is left of the current one. Both
 * read methods fetch a new header only when that count reaches zero; mark and reset are refused.
 */
package com.quaridor.ext_transformer.io;

import com.quaridor.ext_transformer.util.Assert;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RunLengthDecoderStream extends FilterInputStream
{
    private int runLength;
    private int runValue;
    private boolean isRun;

    public RunLengthDecoderStream(InputStream stream)
    {
        super(stream);
    }

    public boolean markSupported()
    {
        return false;
    }

    public void reset() throws IOException
    {
        throw new IOException("Mark not supported");
    }

    /**
     * Reports only bytes left in the current run or stretch, without reading the next header.
     */
    public int available()
    {
        return runLength;
    }

    public long skip(long n) throws IOException
    {
        // Skips byte by byte through read so counts and headers stay in step.
        long skipped = 0;
        while (skipped < n)
        {
            if (read() == -1)
            {
                break;
            }
            skipped++;
        }
        return skipped;
    }

    private boolean readRunHeader() throws IOException
    {
        // A header may only be read once the previous run or literal stretch is used up.
        Assert.assertTrue(runLength == 0);

        // Control byte 0x80 carries no data and is skipped
        final byte NO_OP = (byte)0x80;

        byte control;
        while (true)
        {
            int temp = in.read();
            if (temp == -1)
            {
                return false;
            }

            control = (byte)temp;
            if (control != NO_OP)
            {
                break;
            }
        }

        // Negative control n repeats the next byte -n + 1 times, so 0xFE gives 3 copies; control
        // 0x02 copies the next 3 bytes as they are. Repeats thus range from 2 to 128 and literals
        // from 1 to 128.
        if (control < 0)
        {
            isRun = true;
            runLength = -control + 1;
            runValue = in.read();
            if (runValue == -1)
            {
                return false;
            }
        }
        else
        {
            isRun = false;
            runLength = control + 1;
        }
        return true;
    }

    public int read() throws IOException
    {
        if (runLength == 0)
        {
            if (!readRunHeader())
            {
                return -1;
            }
        }
        runLength--;
        if (isRun)
        {
            return runValue;
        }
        else
        {
            return in.read();
        }
    }

    public int read(byte[] bytes, int off, int len) throws IOException
    {
        if (len == 0)
        {
            return 0;
        }
        if (runLength == 0)
        {
            if (!readRunHeader())
            {
                return -1;
            }
        }
        Assert.assertTrue(runLength > 0);
        // One call never crosses a header, so it may return fewer than len bytes.
        int chunk = Math.min(len, runLength);
        int result;
        if (isRun)
        {
            int stop = off + chunk;
            for (int i = off; i < stop; i++)
            {
                bytes[i] = (byte)runValue;
            }
            result = chunk;
        }
        else
        {
            result = in.read(bytes, off, chunk);
        }
        if (result > 0)
        {
            // Only bytes actually delivered are taken off the count, so a short literal read
            // resumes in the same stretch.
            runLength -= result;
        }
        return result;
    }
}
