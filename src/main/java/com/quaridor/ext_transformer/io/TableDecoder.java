/*
 * Decodes single-byte text: bytes below 0x80 become the same character, and each higher byte
 * indexes a 128-character table.
 */
package com.quaridor.ext_transformer.io;

public abstract class TableDecoder implements Decoder {
    private char[] table;

    public TableDecoder(String table) {
        if (table.length() != 128) {
            throw new IllegalArgumentException("Expected 128 characters");
        }
        this.table = table.toCharArray();
    }

    public String decode(byte[] b, int offset, int length) {
        StringBuffer sb = new StringBuffer(length);
        int n = offset + length;
        for (int i = offset; i < n; i++) {
            // Masking turns a negative byte into 128 to 255; byte 0x9F gives 159, which reads
            // table[31].
            char c = (char)(0xff & b[i]);
            c = c < '\u0080' ? c : table[c - '\u0080'];
            sb.append(c);
        }
        return sb.toString();
    }
}
