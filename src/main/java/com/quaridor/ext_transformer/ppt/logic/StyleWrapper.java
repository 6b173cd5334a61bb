/*
 * Presents a named style of one kind from a presentation. The constructor looks for a 4057 record
 * with that instance among the children of the presentation's parent record and uses it as the
 * delegate. When none is found, it falls back to DefaultNamedStyle.getDefault() for kind 3 and to
 * getAlternate() for any other kind. Every getter forwards to that delegate.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.DefaultNamedStyle;
import com.quaridor.ext_transformer.office.NamedStyle;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.util.Predicate;

class StyleWrapper implements NamedStyle
{
	private final PresentationModel presentation;
	
	private final int kind;
	
	private NamedStyle delegate;
	
	public StyleWrapper(PresentationModel presentation, int kind) {
		this.presentation = presentation;
		this.kind = kind;

		Predicate filter = PptRecordUtil.typeInstanceFilter(4057, kind);
		delegate = (NamedStyle) PptRecordUtil.findChild(PptRecordUtil.getParentRecord((Record) presentation), filter);
		
		if (delegate == null) {
			delegate = kind == 3 ? DefaultNamedStyle.getDefault() : DefaultNamedStyle.getAlternate();
		}
	}
	
	public int getLeft() {
		return delegate.getLeft();
	}
	
	public int getCode() {
		return delegate.getCode();
	}
	
	public String getName() {
		return delegate.getName();
	}
	
	public String getDescription() {
		return delegate.getDescription();
	}
	
	public String getLabel() {
		return delegate.getLabel();
	}
}
