/*
 * Holds a 16-byte class identifier and converts it to and from braced hex text, using one position
 * table for both directions. Ids built by fromString keep the caller's text as given, while ids
 * whose bytes are filled directly get their text formatted on the first toString. equals and
 * hashCode use only the bytes.
 */
package com.quaridor.ext_transformer.ole;

import java.util.Arrays;

/**
    This class represents a document class ID.  This class is immutable.
*/
public class ClassId {
    /**
     * Byte index for each hex pair or dash, in text order, with -1 marking a dash. The first three
     * groups are byte-reversed, so the first pair is bytes[3].
     */
    private static final int[] byteIndexMap = {
        3, 2, 1, 0, -1, 5, 4, -1, 7, 6, -1, 8, 9, -1,
        10, 11, 12, 13, 14, 15
    };

    /** The NIL Class ID (when none is specified). */
    public static final ClassId NIL =
      fromString("{00000000-0000-0000-0000-000000000000}");

    public static final ClassId SECONDARY =
      fromString("{64818D10-4F9B-11CF-86EA-00AA00B929E8}");

    /**
        The internal ClassId bytes.  While marked protected, extreme care should
        be taken never to modify this array, to preserve immutability.
    */
    protected byte[] bytes;
    private String text;

    protected ClassId() {}

    /**
        Creates a ClassId from a string representation.
    */
    public static ClassId fromString(String text) {
        ClassId c = new ClassId();
        c.bytes = parseText(text);
        // The text is kept verbatim, so lowercase input stays lowercase in toString even though
        // ids compare by bytes.
        c.text = text;
        return c;
    }

    /**
        Gets the string representation of this ClassId.
    */
    public String toString() {
        if (text == null) {
            text = formatText(bytes);
        }
        return text;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ClassId)) {
            return false;
        }
        return Arrays.equals(bytes, ((ClassId)obj).bytes);
    }

    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
    
    private static String formatText(byte[] bytes) {
        StringBuffer buf = new StringBuffer("{XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}".length());
        buf.append('{');
        for (int i = 0; i < byteIndexMap.length; i++) {
            int b = byteIndexMap[i];
            if (b == -1) {
                buf.append('-');
            } else {
                // Masking turns a byte of -1 into 255 before hex conversion, and one-digit values
                // get a leading zero.
                String s = Integer.toHexString(0xff & (int)bytes[b]);
                if (s.length() == 1) {
                    buf.append('0');
                }
                buf.append(s);
            }
        }
        buf.append('}');
        return buf.toString().toUpperCase();
    }

    private static byte[] parseText(String text) {
        if (text == null) {
            throw new IllegalArgumentException("ClassId cannot be null");
        }
        try {
            // The length is 38: braces at 0 and 37 around 32 hex digits and four dashes.
            if (text.length() != "{XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}".length() ||
              text.charAt(0) != '{' || text.charAt(37) != '}') {
                throw new NumberFormatException();
            }
            byte[] bytes = new byte[16];
            // j starts just past the brace and advances one per dash and two per hex pair.
            for (int i = 0, j = 1; i < byteIndexMap.length; i++) {
                int b = byteIndexMap[i];
                if (b == -1) {
                    if (text.charAt(j++) != '-') {
                        throw new NumberFormatException();
                    }
                } else {
                    int val = Integer.parseInt(text.substring(j, j+2), 16);
                    // parseInt accepts a leading minus, so a pair such as "-f" would otherwise
                    // yield a negative byte.
                    if (val < 0) {
                        throw new NumberFormatException();
                    }
                    j += 2;
                    bytes[b] = (byte)val;
                }
            }
            return bytes;
        } catch(NumberFormatException e) {
            throw new IllegalArgumentException("ClassId does not match format " +
              "\"{XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}\": " + e.getMessage());
        }
    }
}
