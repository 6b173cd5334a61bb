/*
 * Base for digests that consume input in four-byte blocks: bytes gather in an internal buffer,
 * each full block goes to processBlock, and whole blocks inside a long update array are processed
 * straight from the caller's array. finish pads the input and then hands the bit length and final
 * state to the subclass.
 */
package com.quaridor.ext_transformer.io;

public abstract class BlockDigest implements Digest {
    private byte[] block = new byte[4];
    private int blockPos = 0;
    private long byteCount;

    protected BlockDigest() {
    }

    public void updateByte(byte b) {
        block[blockPos++] = b;
        if (blockPos == block.length) {
            processBlock(block, 0);
            blockPos = 0;
        }
        byteCount++;
    }

    public void update(byte[] b, int offset, int length) {
        // Fills a partly filled buffer first, so that processing blocks directly from the array
        // below starts on a block boundary.
        while (blockPos != 0 && length > 0) {
            updateByte(b[offset]);
            offset++;
            length--;
        }

        while (length > block.length) {
            processBlock(b, offset);
            offset += block.length;
            length -= block.length;
            byteCount += block.length;
        }

        while (length > 0) {
            updateByte(b[offset]);
            offset++;
            length--;
        }
    }

    public void finish() {
        // Taken before padding, so padding bytes are not counted; 10 bytes of input give 80.
        long bitLength = byteCount << 3;

        updateByte((byte)0x80);
        while (blockPos != 0) {
            updateByte((byte)0);
        }
        writeLength(bitLength);
        finalizeState();
    }

    public void reset() {
        byteCount = 0;
        blockPos = 0;
        for (int i = 0; i < block.length; i++) {
            block[i] = 0;
        }
    }

    protected abstract void processBlock(byte[] data, int offset);

    protected abstract void writeLength(long value);

    protected abstract void finalizeState();
}
