/*
 * Pairs a numeric variant type with its decoded value. Object[] values are shallow-copied on the
 * way in and out, so callers cannot change the array held here. A byte[] is not an Object[], so
 * blob arrays are shared.
 */
package com.quaridor.ext_transformer.ole.ps;

import com.quaridor.ext_transformer.util.ArrayUtils;

public class Variant implements Cloneable {
	private int type;
	private Object value;

	public Variant(int type, Object value) {
		this.type = type;
		this.value = cloneIfArray(value);
	}

	public Object getValue() {
		return cloneIfArray(value);
	}

	private static Object cloneIfArray(Object v) {
		if (v instanceof Object[]) v = ((Object[]) v).clone();
		return v;
	}

	public String toString() {
		return "Variant{" + "type=" + type + ",value=" + ArrayUtils.deepToString(value) + "}";
	}
}
