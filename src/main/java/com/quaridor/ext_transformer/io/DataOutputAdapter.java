/*
 * Implements DataOutput over an OutputStream but writes multi-byte values least significant byte
 * first, the reverse of DataOutputStream. Wider writes build on narrower ones: writeLong calls
 * writeInt, which calls writeShort, which writes two single bytes. No buffering or counting is
 * added.
 */
package com.quaridor.ext_transformer.io;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes DataOutput values to a stream in little-endian byte order.
 */
public class DataOutputAdapter implements DataOutput {
    private OutputStream out;

    public DataOutputAdapter(OutputStream out) {
        this.out = out;
    }

    public void write(int b) throws IOException {
        out.write(b);
    }

    public void write(byte[] b) throws IOException {
        out.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    public void writeBoolean(boolean v) throws IOException {
        out.write(v ? 1 : 0);
    }

    public void writeByte(int v) throws IOException {
        out.write(v);
    }

    /**
     * OutputStream.write keeps only the low 8 bits, so no masking is needed: 0x1234 writes 0x34,
     * then 0x12.
     */
    public void writeShort(int v) throws IOException {
        out.write(v);
        out.write(v >>> 8);
    }

    public void writeChar(int v) throws IOException {
        writeShort(v);
    }

    public void writeInt(int v) throws IOException {
        writeShort(v);
        // 0x11223344 comes out as 44 33 22 11.
        writeShort(v >>> 16);
    }

    public void writeLong(long v) throws IOException {
        writeInt((int)v);
        writeInt((int)(v >>> 32));
    }

    public void writeFloat(float v) throws IOException {
        writeInt(Float.floatToIntBits(v));
    }

    public void writeDouble(double v) throws IOException {
        writeLong(Double.doubleToLongBits(v));
    }

    public void writeBytes(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Only the low byte of each char is written; higher bits are dropped.
            out.write(s.charAt(i));
        }
    }

    public void writeChars(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Each char is written as two bytes, low byte first.
            writeChar(s.charAt(i));
        }
    }

    public void writeUTF(String s) throws IOException {
        // Modified UTF-8 strings are not supported; every call throws.
        throw new UnsupportedOperationException();
    }
}
