/*
 * Stores one section as two sorted maps, names to ids (the dictionary) and ids to Variant values,
 * plus a format class id. PropertySetReader fills both maps through the live references returned
 * by getNames and getProperties, then calls initDefaults. getProperty resolves a name through both
 * maps. clone copies both maps, while the Variant values stay shared.
 */
package com.quaridor.ext_transformer.ole.ps;

import com.quaridor.ext_transformer.ole.ClassId;
import com.quaridor.ext_transformer.util.IntCache;
import com.quaridor.ext_transformer.util.WrappedException;

import java.util.Map;
import java.util.TreeMap;

public class Section implements Cloneable {
	private static final Integer dictionaryId = IntCache.box(0);
	private static final Integer localeId = IntCache.box(Integer.MIN_VALUE);

	private static final Integer codePageId = IntCache.box(1);
	/**
	 * Type 2 matches readValue's VT_I2 case; this single instance is stored in every section that
	 * calls initDefaults.
	 */
	private static final Variant codePageVariant = new Variant(2, new Integer(1200));

	private Map/*<String, Integer>*/ idsByName = new TreeMap();
	private Map/*<Integer, Variant>*/ propertiesById = new TreeMap();

	private ClassId formatId = ClassId.NIL;

	Section() {
	}

	void initDefaults() {
		// the code page property is always set to UTF-16LE (1200)
		propertiesById.put(codePageId, codePageVariant);
	}

	protected Object clone() {
		try {
			Section section = (Section) super.clone();
			// New TreeMaps let entries be added or removed in one copy without affecting the
			// other; the keys and Variant values are not copied.
			section.idsByName = new TreeMap(idsByName);
			section.propertiesById = new TreeMap(propertiesById);
			return section;
		} catch (CloneNotSupportedException e) {
			throw new WrappedException(e);
		}
	}

	public void setFormatId(ClassId formatId) {
		if (formatId == null) throw new NullPointerException();
		this.formatId = formatId;
	}

	/**
	 * Returns null when the name is missing from the dictionary or when its id has no property.
	 */
	public Variant getProperty(String propName) {
		Object id = idsByName.get(propName);
		return id != null ?
			(Variant) propertiesById.get(id) : null;
	}

	/**
	 * Returns the live map, so writes through it change this section.
	 */
	public Map/*<Integer, Variant>*/ getProperties() {
		return propertiesById;
	}

	public Map/*<String, Integer>*/ getNames() {
		return idsByName;
	}
}
