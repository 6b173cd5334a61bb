package com.quaridor.ext_transformer.ole.ps;

/**
 * One hyperlink of the _PID_HLINKS property: four integers, the target and the location.
 */
public class PropertySet2 {
	private int hash;
	private int app;
	private int officeInfo;
	private int info;
	private String hlink1;
	private String hlink2;

	public PropertySet2(int hash, int app, int officeInfo, int info, String hlink1, String hlink2) {
		this.hash = hash;
		this.app = app;
		this.officeInfo = officeInfo;
		this.info = info;
		this.hlink1 = hlink1;
		this.hlink2 = hlink2;
	}

	public PropertySet2(PropertySet2 other) {
		this(other.hash, other.app, other.officeInfo, other.info, other.hlink1, other.hlink2);
	}

	/**
	 * The target; empty for a link inside the document.
	 */
	public String getName() {
		return hlink1;
	}
}
