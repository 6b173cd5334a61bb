/*
 * String helpers: splitting into trimmed tokens, fixed-width hex, Java-style quoting and
 * Windows-1252 decoding. Each method builds a new string and leaves its input unchanged.
 */
package com.quaridor.ext_transformer.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * Default delimiters are comma, carriage return, tab, newline and form feed; a space is not
     * one, so "a b, c" gives ["a b", "c"].
     */
    public static List split(String s) {
        return split(s, ",\r\t\n\f");
    }

    public static List split(String s, String delims) {
        List result = new ArrayList();
        // StringTokenizer skips empty tokens, so "a,,b" gives [a, b]; each token is trimmed of
        // surrounding whitespace.
        StringTokenizer tokenizer = new StringTokenizer(s, delims);
        while (tokenizer.hasMoreTokens())
            result.add(tokenizer.nextToken().trim());
        return result;
    }

    /**
     * Pads to bytes*2 hex digits, or keeps only the low ones. (255, 2) gives "0x00ff", (0x12345,
     * 2) gives "0x2345", and -1 with 2 gives "0xffff".
     */
    public static String toPaddedHex(long number, int bytes) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("0x");
        String base16 = Long.toHexString(number);
        int start = base16.length() - bytes * 2;
        for (; start < 0; ++start)
            buffer.append('0');
        buffer.append(base16.substring(start));
        return buffer.toString();
    }

    /**
     * Escapes double quote, backslash, backspace, form feed, tab, newline and carriage return;
     * every other character, including other control characters, is copied unchanged.
     */
    public static String quote(String string) {
        StringBuffer result = new StringBuffer();
        result.append("\"");
        char[] chars = string.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            switch (chars[i]) {
            case '"':
                result.append("\\\"");
                break;
            case '\b':
                result.append("\\b");
                break;
            case '\f':
                result.append("\\f");
                break;
            case '\t':
                result.append("\\t");
                break;
            case '\n':
                result.append("\\n");
                break;
            case '\r':
                result.append("\\r");
                break;
            case '\\':
                result.append("\\\\");
                break;
            default:
                result.append(chars[i]);
                break;
            }
        }
        result.append("\"");
        return result.toString();
    }

    public static String decodeCp1252(byte[] bytes) {
        return decodeCp1252(bytes, 0, bytes.length);
    }

    /**
     * Maps each byte to the char of the same unsigned value, then replaces the 0x80 to 0x9F codes
     * that Windows-1252 gives printable characters. Codes with no case below keep their own value.
     * Reads bytes offset to offset+count-1.
     */
    public static String decodeCp1252(byte[] bytes, int offset, int count) {
        StringBuffer result = new StringBuffer(count);
        int last = offset + count;
        for (int i = offset; i < last; ++i) {
            // Masking stops negative bytes from turning into chars near 0xFFFF.
            char ch = (char)(0xFF & bytes[i]);
            switch (ch) {
                case 128:
                    ch = '\u20AC'; // euro
                    break;

                case 130:
                    ch = '\u201A';
                    break;

                case 131:
                    ch = '\u0192';
                    break;

                case 132:
                    ch = '\u201E';
                    break;

                case 133:
                    ch = '\u2026'; // elipsis
                    break;

                case 134:
                    ch = '\u2020';
                    break;

                case 135:
                    ch = '\u2021';
                    break;

                case 136:
                    ch = '\u02C6';
                    break;

                case 137:
                    ch = '\u2030';
                    break;

                case 138:
                    ch = '\u0160';
                    break;

                case 139:
                    ch = '\u2039';
                    break;

                case 140:
                    ch = '\u0152';
                    break;

                case 142:
                    ch = '\u017D';
                    break;

                case 145:
                    ch = '\u2018';
                    break;

                case 146:
                    ch = '\u2019'; // good quotes
                    break;

                case 147:
                    ch = '\u201C'; // good quotes
                    break;

                case 148:
                    ch = '\u201D'; // good quotes
                    break;

                case 149:
                    ch = '\u2022';
                    break;

                case 150:
                    ch = '\u2013';
                    break;

                case 151:
                    ch = '\u2014'; // em dash
                    break;

                case 152:
                    ch = '\u02DC';
                    break;

                case 153:
                    ch = '\u2122';
                    break;

                case 154:
                    ch = '\u0161';
                    break;

                case 155:
                    ch = '\u203A';
                    break;

                case 156:
                    ch = '\u0153';
                    break;

                case 158:
                    ch = '\u017E';
                    break;

                case 159:
                    ch = '\u0178';
                    break;
            }
            result.append(ch);
        }
        return result.toString();
    }
}
