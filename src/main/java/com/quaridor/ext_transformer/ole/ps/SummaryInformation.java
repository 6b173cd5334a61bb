/*
 * A property set whose primary section is tagged with the summary-information format id. Its
 * initSections override runs inside the PropertySet constructor before PropertySetReader reads
 * anything, and the reader then replaces the format id with the one found in the stream. No
 * property is read through this class itself; callers look values up by numeric id in
 * getSections().getProperties().
 */
package com.quaridor.ext_transformer.ole.ps;

import com.quaridor.ext_transformer.io.DataSource;
import com.quaridor.ext_transformer.ole.ClassId;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class SummaryInformation extends PropertySet {
	public static final ClassId summaryFormatId = ClassId.fromString("{F29F85E0-4FF9-1068-AB91-08002B27B3D9}");

	private static final Integer titleId = IntCache.box(2);
	private static final Integer subjectId = IntCache.box(3);
	private static final Integer authorId = IntCache.box(4);
	private static final Integer keywordsId = IntCache.box(5);
	private static final Integer commentsId = IntCache.box(6);
	private static final Integer templateId = IntCache.box(7);
	private static final Integer lastAuthorId = IntCache.box(8);
	private static final Integer revisionId = IntCache.box(9);
	private static final Integer editTimeId = IntCache.box(10);
	private static final Integer lastPrintedId = IntCache.box(11);
	private static final Integer createDateId = IntCache.box(12);
	private static final Integer lastSaveId = IntCache.box(13);
	private static final Integer pageCountId = IntCache.box(14);
	private static final Integer wordCountId = IntCache.box(15);
	private static final Integer charCountId = IntCache.box(16);
	private static final Integer thumbnailId = IntCache.box(17);
	private static final Integer appNameId = IntCache.box(18);
	private static final Integer securityId = IntCache.box(19);

	public SummaryInformation() {
		super();
	}

	public SummaryInformation(DataSource dataSource) throws IOException {
		super(dataSource);
	}

	/**
	 * Must call super first, because the primary section is only created there.
	 */
	protected void initSections() {
		super.initSections();
		sections.setFormatId(summaryFormatId);
	}
}
