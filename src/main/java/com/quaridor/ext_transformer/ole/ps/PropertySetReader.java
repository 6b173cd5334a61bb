/*
 * Parses a property-set stream into a PropertySet. readPropertySet asserts the stream's byte
 * order, checks the signature, copies the header fields and reads a table of class-id and offset
 * pairs, then calls readSection for each section it keeps. readSection seeks to the section and
 * collects property ids with absolute offsets. It reads the code page property first so that the
 * dictionary and strings decode with it, then reads every property in ascending id order. The
 * finally block closes the input whether parsing succeeds or throws.
 */
package com.quaridor.ext_transformer.ole.ps;

import com.quaridor.ext_transformer.io.DataSource;
import com.quaridor.ext_transformer.io.SeekableInput;
import com.quaridor.ext_transformer.ole.ClassId;
import com.quaridor.ext_transformer.ole.OleUtils;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class PropertySetReader {
	private PropertySetReader() {}

	public static void readPropertySet(DataSource dataSource, PropertySet propertySet)
			throws IOException {
		SeekableInput in = dataSource.open();
		// The stream must report byte order 1; any other value fails the assertion before any
		// field is read.
		Assert.assertEquals(1, in.getByteOrder());
		try {
			final int signature = in.readUnsignedShort();
			final int pad = in.readUnsignedShort();

			// The first four bytes must be 0xFFFE followed by zero; anything else raises
			// IllegalStateException.
			if (signature != 0xFFFE || pad != 0x0000) {
				throw new IllegalStateException("Illegal property set signature");
			}

			propertySet.setOsVersion(in.readUnsignedShort());
			propertySet.setFormat(in.readUnsignedShort());
			propertySet.setClassId(OleUtils.readClassId(in));

			int sections = in.readInt();
			// Only negative counts are rejected here; larger counts are read into the table and
			// then limited by the class-id check below.
			if (sections < 0) {
				throw new IllegalStateException("Section count must be 0, 1, or 2: " + sections);
			}

			final List/*<ClassId>*/ classIdList = new ArrayList();
			final List/*<Long>*/ offsetList = new ArrayList();
			for (int i = 0; i < sections; i++) {
				classIdList.add(OleUtils.readClassId(in));
				// Offsets are read as unsigned 32-bit values, held as Long, and unboxed into
				// sectionOffsets.
				offsetList.add(new Long(in.readUnsignedInt()));
			}
			final ClassId[] sectionClassIds = (ClassId[]) classIdList.toArray(new ClassId[classIdList.size()]);
			final long[] sectionOffsets = new long[offsetList.size()];
			for (int i = 0; i < sectionOffsets.length; i++) {
				sectionOffsets[i] = ((Long) offsetList.get(i)).longValue();
			}

			// more than one section is only read for a document summary plus user-defined pair
			if (sections > 1 &&
					(!sectionClassIds[0].equals(DocumentSummaryInformation.docSummaryFormatId) &&
					!sectionClassIds[1].equals(DocumentSummaryInformation.docSummaryFormatId) ||
					!sectionClassIds[0].equals(DocumentSummaryInformation.userDefinedFormatId) &&
					!sectionClassIds[1].equals(DocumentSummaryInformation.userDefinedFormatId))) {
				// Unless the first two ids include both the document-summary id and the
				// user-defined id, in either order, only the first section is read. For example,
				// two sections that both carry the summary id reduce to one.
				sections = 1;
			}

			for (int i = 0; i < sections; i++) {
				Section section = propertySet.getSections();
				// Only when exactly two sections are kept does the user-defined one go to
				// getUserSections; every other section is read into the primary section.
				if (sections == 2 && sectionClassIds[i].equals(DocumentSummaryInformation.userDefinedFormatId)) {
					if (!(propertySet instanceof DocumentSummaryInformation)) {
						// don't read this section because the property set does not have a place for it
						break;
					}
					section = ((DocumentSummaryInformation) propertySet).getUserSections();
				}
				// Replaces the format id assigned by initSections with the one taken from the
				// stream.
				section.setFormatId(sectionClassIds[i]);
				readSection(section, in, sectionOffsets[i]);
			}
		} finally {
			in.close();
		}
	}

	/**
	 * These ids match the dictionary and code-page constants in Section.
	 */
	private static final Integer dictionaryId = IntCache.box(0);
	private static final Integer codePageId = IntCache.box(1);

	private static void readSection(Section section, SeekableInput in, long sectionOffset) throws IOException {
		// Section offsets are absolute positions in the stream. Property offsets inside the
		// section are relative to its start and are made absolute when stored below.
		in.seek(sectionOffset);

		// The size field is skipped; reading relies only on the offsets.
		in.readInt(); // section size
		int properties = in.readInt();

		// The TreeMap gives ascending id order, so negative ids are read first. A repeated id
		// keeps only its last offset.
		Map/*<Integer, Long>*/ propertyOffsets = new TreeMap();
		for (int i = 0; i < properties; i++) {
			propertyOffsets.put(
				IntCache.box(in.readInt()),
				new Long(sectionOffset + in.readUnsignedInt()));
		}

		CodePage cp = CodePage.getDefault();
		// The code page is read with a null code page and its value is cast to Number. The result
		// then decodes both the dictionary and the string properties.
		if (propertyOffsets.containsKey(codePageId)) {
			in.seek(((Long) propertyOffsets.get(codePageId)).longValue());
			cp = CodePage.forCodePage(
				((Number) VariantReader.readVariant(in, null).getValue()).intValue());
		}

		Map/*<Integer, Variant>*/ sectionProperties = section.getProperties();
		// Property 1 is read again here and stored like any other property, but initDefaults below
		// replaces it.
		for (Iterator i = propertyOffsets.keySet().iterator(); i.hasNext(); ) {
			final Integer propId = (Integer) i.next();
			in.seek(((Long) propertyOffsets.get(propId)).longValue());
			if (propId.equals(dictionaryId)) {
				readDictionary(section.getNames(), in, cp);
			} else {
				sectionProperties.put(propId, VariantReader.readVariant(in, cp));
			}
		}
		// Overwrites property 1 with the UTF-16LE value, so the stored code page does not reflect
		// the one in the stream.
		section.initDefaults();
	}

	private static void readDictionary(Map/*<String, Integer>*/ dictionary, DataInput in, CodePage cp) throws IOException {
		// Each dictionary entry holds an id, a name length, and the name bytes including the
		// terminator.
		int entries = in.readInt();
		boolean utf16 = cp == CodePage.utf16le;
		// For UTF-16 the length counts two-byte characters; otherwise it counts bytes.
		int lenMult = utf16 ? 2 : 1;
		for (int i = 0; i < entries; i++) {
			int id = in.readInt();
			byte[] nameBytes = readBytes(in, lenMult * in.readInt());
			// The last character is dropped as the terminator. For example, UTF-16 length 3 reads
			// 6 bytes and decodes the first 4.
			dictionary.put(cp.decode(nameBytes, 0, nameBytes.length - lenMult), IntCache.box(id));
			if (utf16) {
				// Only UTF-16 names are padded to a multiple of four bytes; for example, a 6-byte
				// name is followed by 2 padding bytes.
				int padding = VariantReader.paddingToFour(nameBytes.length);
				for (; padding > 0; padding--) in.readByte(); // consume padding
			}
		}
	}

	/**
	 * At most 8192 bytes are allocated up front, and the buffer doubles only as data actually
	 * arrives. For example, len 20000 reads 8192, grows to 16384, then to 20000. A short stream
	 * makes readFully throw.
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
}
