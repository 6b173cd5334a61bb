/*
 * RectangleCopier built from only a reference shape container, with every other argument null.
 */
package com.quaridor.ext_transformer.ppt.logic;

public class BlankStyleSheet extends RectangleCopier
{
	public BlankStyleSheet(ShapeContainer reference) {
		super(reference, null, null, null, null, null);
	}
	
	public BlankStyleSheet() {}
}
