/*
 * Slide container that keeps its 4035 child as extraRecord and exposes that record's secondary
 * color both as the record id and as the integer delegate.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.records.ExtraColorRecord;
import com.quaridor.ext_transformer.ppt.records.IntegerValueHolder;

public class TextRuleHolder extends DelegatingSlide
{
	private ExtraColorRecord extraRecord;

	public TextRuleHolder(int type) {
		super(type);
	}
	
	protected IntegerValueHolder getDelegate() {
		return extraRecord;
	}
	
	/**
	 * The copy starts with no extraRecord, so it does not share the original's record until a 4035
	 * child is inserted into it.
	 */
	protected Object clone() {
		TextRuleHolder copy = (TextRuleHolder) super.clone();
		copy.extraRecord = null;
		
		return copy;
	}
	
	/**
	 * Only a type-4035 record is kept; this override does not pass any record on to the
	 * superclass.
	 */
	public void insertChild(Record rec, int position) {
		if (rec.getType() == 4035) {
			extraRecord = (ExtraColorRecord) rec;
		}
	}
	
	public Integer getRecordId() {
		return extraRecord.getSecondaryColor();
	}
	
	public void setRecordId(Integer id) {
		extraRecord.setSecondaryColor(id);
	}
}
