/*
 * Base holder for a parsed property set: header fields (format, OS version, class id) and one
 * primary Section. Both constructors first run initSections, which subclasses override to create
 * and tag their sections. The DataSource constructor then passes itself to PropertySetReader,
 * which fills those sections. DocumentException and IOException pass through unchanged, while any
 * other exception raised while reading is wrapped as "Corrupted document".
 */
package com.quaridor.ext_transformer.ole.ps;

import com.quaridor.ext_transformer.io.DataSource;
import com.quaridor.ext_transformer.ole.ClassId;
import com.quaridor.ext_transformer.ole.DocumentException;
import com.quaridor.ext_transformer.util.WrappedException;

import java.io.IOException;

public class PropertySet implements Cloneable {
	private int format = 0x0002;
	private int osVersion = 0x0105;
	private ClassId classId = ClassId.NIL;

	protected Section sections;

	public PropertySet() {
		// Because this call happens in the constructor, subclass overrides run before the
		// subclass's own field initializers.
		initSections();
	}

	public PropertySet(DataSource dataSource) throws IOException {
		this();
		// A null source leaves an empty set with the default header values.
		if (dataSource == null) return;
		try {
			PropertySetReader.readPropertySet(dataSource, this);
		} catch (DocumentException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// IllegalStateException from a bad signature, count or length, and ClassCastException
			// from unexpected value types, end up here.
			throw new DocumentException("Corrupted document", e);
		}
	}

	protected void initSections() {
		sections = new Section();
	}

	public Object clone() {
		try {
			PropertySet ps = (PropertySet) super.clone();
			// Gives the copy its own section maps so changes to one set do not show in the other.
			ps.sections = (Section) sections.clone();
			return ps;
		} catch (CloneNotSupportedException e) {
			throw new WrappedException(e);
		}
	}

	public Section getSections() {
		return sections;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public void setOsVersion(int osVersion) {
		this.osVersion = osVersion;
	}

	public void setClassId(ClassId id) {
		if (id == null) throw new NullPointerException();
		this.classId = id;
	}
}
