/*
 * Slide container record created with type 4041 whose layout factory returns a new MasterLogic on
 * each call.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.Slide;

public class ListStyleRecord extends SlideContainer2 implements Slide
{
	public ListStyleRecord() {
		super(4041);
	}
	
	protected AbstractShapeCopier getLayoutFactory() {
		return new MasterLogic();
	}
}
