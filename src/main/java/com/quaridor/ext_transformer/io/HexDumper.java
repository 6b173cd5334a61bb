/*
 * Writes a hex dump of length bytes read from a DataInput, labelled as starting at basePos. Each
 * line holds bytesPerLine cells of two hex digits, grouped in pairs, optionally preceded by a
 * prefix and a 16-digit hex offset, and followed by an ASCII column in which unprintable bytes
 * show as '.'. Cells before basePos or after the data are filled with "--" so every line is full
 * width.
 */
package com.quaridor.ext_transformer.io;

import java.io.DataInput;
import java.io.IOException;
import java.io.Writer;

public class HexDumper
{
    private boolean showOffset = true;
    private int bytesPerLine = 16;
    private String linePrefix;
    private boolean showAscii = true;
    private boolean alignToLine = true;
    private String lineSeparator = System.getProperty("line.separator");

    public HexDumper()
    {
    }

    public void setAlignToLine(boolean alignToLine)
    {
        this.alignToLine = alignToLine;
    }

    public void setLinePrefix(String linePrefix)
    {
        this.linePrefix = linePrefix;
    }

    public void dump(Writer writer, DataInput source, int length, long basePos) throws IOException
    {
        // With alignment the dump starts at the previous multiple of bytesPerLine, e.g. basePos
        // 0x25 starts at 0x20 with five "--" cells.
        long offset = alignToLine ? basePos - (basePos % bytesPerLine) : basePos;
        long endPos = basePos + length;
        long partialLine = alignToLine ? 0 : basePos % bytesPerLine;
        // Pads endPos to complete the last line. Aligned, basePos 0x25 and length 10 give endPos
        // 0x2F, extra 1, end 0x30. Unaligned, basePos 5 and length 20 give endPos 25, extra 12,
        // end 37, which is two 16-cell lines from 5.
        long extraBytes = bytesPerLine - ((endPos - partialLine) % bytesPerLine);
        // extraBytes equals bytesPerLine when the data already ends on a line boundary, and then
        // no padding is added.
        if (extraBytes < bytesPerLine)
            endPos += extraBytes;
        StringBuffer ascii = new StringBuffer();
        for (long pos = offset, i = 0; pos < endPos; pos++, i++)
        {
            if (i % bytesPerLine == 0)
            {
                if (linePrefix != null)
                {
                    writer.write(linePrefix);
                }
                if (showOffset)
                {
                    writer.write(padLeft(Long.toHexString(pos), 16) + ":");
                }
            }
            // A space before every second cell groups bytes in pairs, e.g. " 4142 4344".
            if (i % 2 == 0)
            {
                writer.write(' ');
            }

            // Only positions in [basePos, basePos+length) consume a byte from source, so exactly
            // length bytes are read.
            if (pos < basePos || pos >= basePos + length)
            {
                writer.write("--");
                if (showAscii)
                {
                    ascii.append(' ');
                }
            }
            else
            {
                byte c = source.readByte();
                writer.write(padLeft(Integer.toHexString(0xff & c), 2));
                if (showAscii)
                {
                    // byte is signed, so 0x80 to 0xFF are negative and fall into the '.' case
                    // along with control bytes.
                    if (c < 0x20 || c > 0x7e)
                        ascii.append('.');
                    else
                        ascii.append((char)c);
                }
            }

            // Because endPos is padded to a full line, the last line also gets its ASCII column
            // and separator.
            if (i % bytesPerLine == bytesPerLine - 1)
            {
                if (showAscii)
                {
                    writer.write("  ");
                    writer.write(ascii.toString());
                    ascii.setLength(0);
                }
                writer.write(lineSeparator);
            }
        }
        writer.flush();
    }

    private static String padLeft(String s, int desiredLength)
    {
        StringBuffer buffer = new StringBuffer();
        // Zero-pads on the left, e.g. "a" to width 2 gives "0a"; longer strings are returned
        // unchanged.
        while (buffer.length() + s.length() < desiredLength)
            buffer.append("0");
        buffer.append(s);
        return buffer.toString();
    }
}
