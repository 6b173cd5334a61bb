/*
 * A property set with two sections: the inherited primary section, tagged with the
 * document-summary format id, and a second one tagged as user-defined. initSections runs inside
 * the PropertySet constructor before any reading, so PropertySetReader finds both sections ready
 * and routes the user-defined one into getUserSections. getHyperlinks looks up the "_PID_HLINKS"
 * name in the user section, deserializes its byte value as a vector of variants, and groups each
 * run of six elements into one PropertySet2. clone copies the user section as well as the
 * inherited one.
 */
package com.quaridor.ext_transformer.ole.ps;

import com.quaridor.ext_transformer.io.BufferedInputReader;
import com.quaridor.ext_transformer.io.DataSource;
import com.quaridor.ext_transformer.io.WrappedIOException;
import com.quaridor.ext_transformer.ole.ClassId;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DocumentSummaryInformation extends PropertySet {
	public static final ClassId docSummaryFormatId = ClassId.fromString("{D5CDD502-2E9C-101B-9397-08002B2CF9AE}");
	public static final ClassId userDefinedFormatId = ClassId.fromString("{D5CDD505-2E9C-101B-9397-08002B2CF9AE}");

	private static final Integer categoryId = IntCache.box(2);
	private static final Integer presentationFormatId = IntCache.box(3);
	private static final Integer byteCountId = IntCache.box(4);
	private static final Integer lineCountId = IntCache.box(5);
	private static final Integer paragraphCountId = IntCache.box(6);
	private static final Integer slideCountId = IntCache.box(7);
	private static final Integer noteCountId = IntCache.box(8);
	private static final Integer hiddenCountId = IntCache.box(9);
	private static final Integer mmClipCountId = IntCache.box(10);
	private static final Integer scaleId = IntCache.box(11);
	private static final Integer headingPairsId = IntCache.box(12);
	private static final Integer docPartsId = IntCache.box(13);
	private static final Integer managerId = IntCache.box(14);
	private static final Integer companyId = IntCache.box(15);
	private static final Integer linksDirtyId = IntCache.box(16);

	private Section userSections;

	public DocumentSummaryInformation() {
		super();
	}

	public DocumentSummaryInformation(DataSource dataSource) throws IOException {
		super(dataSource);
	}

	/**
	 * userSections has no field initializer, so the value assigned here while the superclass
	 * constructor runs is kept. Adding an initializer would reset it after super() returns.
	 */
	protected void initSections() {
		super.initSections();
		userSections = new Section();
		sections.setFormatId(docSummaryFormatId);
		userSections.setFormatId(userDefinedFormatId);
	}

	/**
	 * super.clone copies only the primary section; without the next line both objects would share
	 * the user section's maps.
	 */
	public Object clone() {
		DocumentSummaryInformation si = (DocumentSummaryInformation) super.clone();
		si.userSections = (Section) userSections.clone();
		return si;
	}

	public Section getUserSections() {
		return userSections;
	}

	public List/*<PropertySet2>*/ getHyperlinks() {
		// The name is resolved through the user section's dictionary, so null means either the
		// name or its id is missing. In that case a new empty list is returned.
		Variant prop = userSections.getProperty("_PID_HLINKS");
		if (prop == null) return new ArrayList(); // no hyperlinks

		// the property holds a serialized vector of variants, six per hyperlink
		byte[] data = (byte[]) prop.getValue();
		// 0x100C is the vector flag 0x1000 plus type 12, so readValue returns an Object[] whose
		// elements are Variant objects read with a null code page.
		Object[] array = (Object[]) deserialize(data, 0x100C); // vector of variants
		// The element count must be a multiple of six; for example, 12 elements yield two
		// hyperlinks.
		Assert.assertEquals(0, array.length % 6);
		int size = array.length / 6;
		List/*<PropertySet2>*/ hyperlinks = new ArrayList(size);
		for (int i = 0; i < array.length; i += 6) {
			// The first four elements of each group are narrowed to int by toInt, and the last two
			// must hold String values.
			hyperlinks.add(
				new PropertySet2(
					toInt((Variant) array[i + 0]),
					toInt((Variant) array[i + 1]),
					toInt((Variant) array[i + 2]),
					toInt((Variant) array[i + 3]),
					(String) (((Variant) array[i + 4]).getValue()),
					(String) (((Variant) array[i + 5]).getValue())
				)
			);
		}
		return hyperlinks;
	}

	/**
	 * Converts the checked IOException into WrappedIOException so getHyperlinks need not declare
	 * it.
	 */
	private static Object deserialize(byte[] data, int type) {
		try {
			return VariantReader.readValue(type, new BufferedInputReader(new ByteArrayInputStream(data)), null);
		} catch (IOException e) {
			throw new WrappedIOException(e);
		}
	}

	/**
	 * Works for any Number subtype readValue produces, such as Short, Integer or Long, by
	 * narrowing through intValue.
	 */
	private static int toInt(Variant variant) {
		return ((Number) variant.getValue()).intValue();
	}
}
