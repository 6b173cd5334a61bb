/*
 * Decodes typed values from a property stream. readVariant reads a 32-bit type and delegates to
 * readValue. readValue handles the vector flag 0x1000 by recursing on the element type, and
 * otherwise switches on the low 12 bits. Byte-counted strings decode through the given CodePage,
 * wide strings always decode as UTF-16LE, and blobs come back as byte[].
 */
package com.quaridor.ext_transformer.ole.ps;

import com.quaridor.ext_transformer.ole.OleUtils;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class VariantReader {
	private VariantReader() {}

	public static Variant readVariant(DataInput in, CodePage cp) throws IOException {
		int type = in.readInt();
		Object value = readValue(type, in, cp);
		return new Variant(type, value);
	}

	public static Object readValue(int type, DataInput in, CodePage cp) throws IOException {
		// A vector is a count followed by that many elements. For example, type 0x101F gives an
		// Object[] of String read as VT_LPWSTR.
		if ((type & 0x1000) != 0) { // vector
			int count = in.readInt();
			if (count < 0) {
				throw new IllegalStateException("Illegal vector length " + count);
			}
			List list = new ArrayList();
			for (int i = 0; i < count; i++) {
				list.add(readValue(type & 0xFFF, in, cp));
			}
			return list.toArray();
		}

		// Any low-12-bit type not listed falls through to the IllegalStateException after the
		// switch.
		switch (type & 0xFFF) {
			case  0 : // VT_EMPTY
			case  1 : // VT_NULL
				return null;
			case  2 : return new Short(in.readShort()); // VT_I2
			case  3 : // VT_I4
			case 10 : // VT_ERROR
				return IntCache.box(in.readInt());
			case  4 : return new Float(in.readFloat()); // VT_R4
			case  5 : // VT_R8
			case  7 : // VT_DATE
				return new Double(in.readDouble());
			case  6 : // VT_CY
			case 20 : // VT_I8
			case 21 : // VT_UI8
				return new Long(in.readLong());
			case  8 : // VT_BSTR
			case 30 : // VT_LPSTR
			case 66 : // VT_STREAM
			case 67 : // VT_STORAGE
			case 68 : // VT_STREAMED_OBJECT
			case 69 : // VT_STORED_OBJECT
			case 70 : { // VT_BLOB_OBJECT
				// A byte count precedes the bytes, and decodeTrimmed strips trailing NULs. These
				// types need a non-null cp.
				byte[] bytes = readBytes(in, in.readInt());
				return cp.decodeTrimmed(bytes);
			}
			case 11 : return in.readShort() != 0 ? Boolean.TRUE : Boolean.FALSE; // VT_BOOL
			case 12 : return readVariant(in, cp); // VT_VARIANT
			case 16 : return new Byte(in.readByte()); // VT_I1
			case 17 : return IntCache.box(in.readUnsignedByte()); // VT_UI1
			case 18 : return IntCache.box(in.readUnsignedShort()); // VT_UI2
			// The mask keeps the value unsigned, so -1 becomes 4294967295.
			case 19 : return new Long(0xFFFFFFFFL & in.readInt()); // VT_UI4
			case 31 : { // VT_LPWSTR
				// The count is in characters and includes the terminator. For example, count 3
				// gives 6 bytes: 4 of text, 2 of terminator, then 2 padding bytes.
				int nchars = 2 * in.readInt();
				byte[] bytes = readBytes(in, nchars - 2); // read the whole thing except null term
				int nullTerm = in.readShort();
				Assert.assertEquals(0, nullTerm);
				int padding = paddingToFour(nchars);
				for (; padding > 0; padding--) in.readByte(); // consume padding
				return new String(bytes, "UTF-16LE");
			}
			case 64 : return OleUtils.readFileTime(in); // VT_FILETIME
			case 65 : { // VT_BLOB
				byte[] bytes = readBytes(in, in.readInt());
				return bytes;
			}
			case 71 : { // VT_CF
				int len = in.readInt();
				int versionNumber = in.readInt();
				// len includes the 4-byte format field, so len - 4 data bytes follow. A len below
				// 4 makes readBytes throw.
				byte[] bytes = readBytes(in, len - 4);
				return new ClipboardData(versionNumber, bytes);
			}
			case 72 : return OleUtils.readClassId(in); // VT_CLSID
		}
		throw new IllegalStateException("Illegal variant type " + (type & 0xFFF));
	}

	/**
	 * Same bounded-growth reading as PropertySetReader.readBytes: at most 8192 bytes up front,
	 * doubling until len.
	 */
	private static byte[] readBytes(DataInput in, int len) throws IOException {
		if (len < 0) throw new IllegalStateException("Illegal length " + len);
		byte[] bytes = new byte[Math.min(len, 8192)];
		in.readFully(bytes);
		while (bytes.length < len) {
			byte[] grown = new byte[(int) Math.min(len, 2L * bytes.length)];
			System.arraycopy(bytes, 0, grown, 0, bytes.length);
			in.readFully(grown, bytes.length, grown.length - bytes.length);
			bytes = grown;
		}
		return bytes;
	}

	/**
	 * XXX: Note, paddingToFour(0) -> 0
	 */
	public static int paddingToFour(int len) {
		// len = 1, 2, 3, 4 -> padding == 4 - len
        // len = 5, 6, 7, 8 -> padding == 8 - len
		// len = 9, ...     -> padding == 12 - len
		return ((len + 3) >> 2 << 2) - len;
	}
}
