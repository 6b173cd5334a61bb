/*
 * Mixes 32-bit little-endian words into four state words in blocks of 16, running three rounds of
 * 16 steps per full block, and writes the state out as a 16-byte digest. processBlock takes four
 * bytes per call and mixes once 16 words are held; writeLength places a 64-bit length in the last
 * two words; digest() calls finish(), writes h0 to h3, then resets so the object can be reused.
 */
package com.quaridor.ext_transformer.io;

/**
 * MD4 message digest.
 */
public class Digest128 extends BlockDigest
{
	/**
	 * Chaining state words; reset() loads their starting values and each mixed block adds its
	 * round result into them.
	 */
	private int h0, h1, h2, h3;

	/**
	 * blockPos2 counts the words filled in block2, from 0 up to 16.
	 */
	private int blockPos2;
	private int[] block2 = new int[16];

	public Digest128()
	{
		reset();
	}

	protected void processBlock(byte[] block, int off)
	{
		// Assembles four bytes least significant first: bytes 01 02 03 04 give the word
		// 0x04030201.
		block2[blockPos2++] = (block[off] & 0xff) | (block[off + 1] & 0xff) << 8
								| (block[off + 2] & 0xff) << 16 | (block[off + 3] & 0xff) << 24;

		if (blockPos2 == 16)
		{
			finalizeState();
		}
	}

	protected void writeLength(long length)
	{
		// With 15 words filled only word 15 is free, too few for the two length words, so that
		// block is mixed first and the length goes into the cleared one.
		if (blockPos2 > 14)
		{
			finalizeState();
		}

		// The int casts keep the low and the high 32 bits of the length.
		block2[14] = (int)(length & 0xffffffff);
		block2[15] = (int)(length >>> 32);
	}

	private void writeWord(int word, byte[] out, int offset)
	{
		// Least significant byte first, matching how processBlock assembles words.
		out[offset++] = (byte)(word);
		out[offset++] = (byte)(word >>> 8);
		out[offset++] = (byte)(word >>> 16);
		out[offset]   = (byte)(word >>> 24);
	}

	public int digest(byte[] out, int offset)
	{
		finish();

		writeWord(h0, out, offset);
		writeWord(h1, out, offset + 4);
		writeWord(h2, out, offset + 8);
		writeWord(h3, out, offset + 12);

		// Resetting here means a second digest() without new input starts from the initial state
		// rather than continuing.
		reset();

		return 16;
	}

	public void reset()
	{
		super.reset();

		h0 = 0x67452301;
		h1 = 0xefcdab89;
		h2 = 0x98badcfe;
		h3 = 0x10325476;

		blockPos2 = 0;
		for (int i = 0; i != block2.length; i++)
		{
			block2[i] = 0;
		}
	}

	private int rotateLeft(
		int x,
		int n)
	{
		// Used with shifts from 3 to 19, so neither shift amount reaches 32.
		return (x << n) | (x >>> (32 - n));
	}

	private int choose(
		int x,
		int y,
		int z)
	{
		// Takes bits of y where x has 1 and of z where x has 0: x=1100, y=1010, z=0110 gives 1010.
		return (x & y) | ((~x) & z);
	}

	private int majority(
		int x,
		int y,
		int z)
	{
		// Each bit is set when at least two inputs have it: 1100, 1010 and 0110 give 1110.
		return (x & y) | (x & z) | (y & z);
	}

	private int parity(
		int x,
		int y,
		int z)
	{
		return x ^ y ^ z;
	}

	protected void finalizeState()
	{
		int aa = h0;
		int bb = h1;
		int cc = h2;
		int dd = h3;
		// Round 1 reads the words in order 0 to 15, rotating by 3, 7, 11, 19 in turn; rounds 2 and
		// 3 read them in other fixed orders with added constants, and any change in order, shift
		// or constant changes every digest.
		aa = rotateLeft(aa + choose(bb, cc, dd) + block2[0], 3);
		dd = rotateLeft(dd + choose(aa, bb, cc) + block2[1], 7);
		cc = rotateLeft(cc + choose(dd, aa, bb) + block2[2], 11);
		bb = rotateLeft(bb + choose(cc, dd, aa) + block2[3], 19);
		aa = rotateLeft(aa + choose(bb, cc, dd) + block2[4], 3);
		dd = rotateLeft(dd + choose(aa, bb, cc) + block2[5], 7);
		cc = rotateLeft(cc + choose(dd, aa, bb) + block2[6], 11);
		bb = rotateLeft(bb + choose(cc, dd, aa) + block2[7], 19);
		aa = rotateLeft(aa + choose(bb, cc, dd) + block2[8], 3);
		dd = rotateLeft(dd + choose(aa, bb, cc) + block2[9], 7);
		cc = rotateLeft(cc + choose(dd, aa, bb) + block2[10], 11);
		bb = rotateLeft(bb + choose(cc, dd, aa) + block2[11], 19);
		aa = rotateLeft(aa + choose(bb, cc, dd) + block2[12], 3);
		dd = rotateLeft(dd + choose(aa, bb, cc) + block2[13], 7);
		cc = rotateLeft(cc + choose(dd, aa, bb) + block2[14], 11);
		bb = rotateLeft(bb + choose(cc, dd, aa) + block2[15], 19);
		/*
		 * round 2
		 */
		aa = rotateLeft(aa + majority(bb, cc, dd) + block2[0] + 0x5a827999, 3);
		dd = rotateLeft(dd + majority(aa, bb, cc) + block2[4] + 0x5a827999, 5);
		cc = rotateLeft(cc + majority(dd, aa, bb) + block2[8] + 0x5a827999, 9);
		bb = rotateLeft(bb + majority(cc, dd, aa) + block2[12] + 0x5a827999, 13);
		aa = rotateLeft(aa + majority(bb, cc, dd) + block2[1] + 0x5a827999, 3);
		dd = rotateLeft(dd + majority(aa, bb, cc) + block2[5] + 0x5a827999, 5);
		cc = rotateLeft(cc + majority(dd, aa, bb) + block2[9] + 0x5a827999, 9);
		bb = rotateLeft(bb + majority(cc, dd, aa) + block2[13] + 0x5a827999, 13);
		aa = rotateLeft(aa + majority(bb, cc, dd) + block2[2] + 0x5a827999, 3);
		dd = rotateLeft(dd + majority(aa, bb, cc) + block2[6] + 0x5a827999, 5);
		cc = rotateLeft(cc + majority(dd, aa, bb) + block2[10] + 0x5a827999, 9);
		bb = rotateLeft(bb + majority(cc, dd, aa) + block2[14] + 0x5a827999, 13);
		aa = rotateLeft(aa + majority(bb, cc, dd) + block2[3] + 0x5a827999, 3);
		dd = rotateLeft(dd + majority(aa, bb, cc) + block2[7] + 0x5a827999, 5);
		cc = rotateLeft(cc + majority(dd, aa, bb) + block2[11] + 0x5a827999, 9);
		bb = rotateLeft(bb + majority(cc, dd, aa) + block2[15] + 0x5a827999, 13);
		/*
		 * round 3
		 */
		aa = rotateLeft(aa + parity(bb, cc, dd) + block2[0] + 0x6ed9eba1, 3);
		dd = rotateLeft(dd + parity(aa, bb, cc) + block2[8] + 0x6ed9eba1, 9);
		cc = rotateLeft(cc + parity(dd, aa, bb) + block2[4] + 0x6ed9eba1, 11);
		bb = rotateLeft(bb + parity(cc, dd, aa) + block2[12] + 0x6ed9eba1, 15);
		aa = rotateLeft(aa + parity(bb, cc, dd) + block2[2] + 0x6ed9eba1, 3);
		dd = rotateLeft(dd + parity(aa, bb, cc) + block2[10] + 0x6ed9eba1, 9);
		cc = rotateLeft(cc + parity(dd, aa, bb) + block2[6] + 0x6ed9eba1, 11);
		bb = rotateLeft(bb + parity(cc, dd, aa) + block2[14] + 0x6ed9eba1, 15);
		aa = rotateLeft(aa + parity(bb, cc, dd) + block2[1] + 0x6ed9eba1, 3);
		dd = rotateLeft(dd + parity(aa, bb, cc) + block2[9] + 0x6ed9eba1, 9);
		cc = rotateLeft(cc + parity(dd, aa, bb) + block2[5] + 0x6ed9eba1, 11);
		bb = rotateLeft(bb + parity(cc, dd, aa) + block2[13] + 0x6ed9eba1, 15);
		aa = rotateLeft(aa + parity(bb, cc, dd) + block2[3] + 0x6ed9eba1, 3);
		dd = rotateLeft(dd + parity(aa, bb, cc) + block2[11] + 0x6ed9eba1, 9);
		cc = rotateLeft(cc + parity(dd, aa, bb) + block2[7] + 0x6ed9eba1, 11);
		bb = rotateLeft(bb + parity(cc, dd, aa) + block2[15] + 0x6ed9eba1, 15);
		// Adding rather than replacing carries earlier blocks into the result.
		h0 += aa;
		h1 += bb;
		h2 += cc;
		h3 += dd;
		/*
		 * reset the offset and clean out the word buffer.
		 */
		blockPos2 = 0;
		// Zeroing keeps words not written before the next mix at 0, which the final block carrying
		// the length relies on.
		for (int i = 0; i != block2.length; i++)
		{
			block2[i] = 0;
		}
	}
}
