/*
 * Predicates that match records by type number, plus two lookups built on the inherited tree
 * helpers. findPersistedStyle returns the first 61441 container among a directory atom's siblings,
 * and findCharacterStyle returns the first 61451 property table among a container's children.
 * StyleDocument uses the former to reach its style list, and its getStyleCount treats a null
 * result as zero styles.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordTreeUtils;
import com.quaridor.ext_transformer.ppt.records.PersistDirectoryAtom;
import com.quaridor.ext_transformer.ppt.records.PropertyTable;
import com.quaridor.ext_transformer.util.Predicate;

public abstract class StyleTypes extends RecordTreeUtils
{
	public static final Predicate ROOT_CONTAINER_TYPE = typeFilter(61442);
	
	public static final Predicate HEADER_TYPE = typeFilter(61448);
	
	public static final Predicate STYLE_PROPS_TYPE = typeFilter(61450);
	
	public static final Predicate CHAR_PROPS_TYPE = typeFilter(61451);
	
	public static final Predicate PARA_GROUP_TYPE = typeFilter(61444);
	
	public static final Predicate SLIDE_CONTAINER_TYPE = typeFilter(61443);
	
	public static final Predicate SLIDE_ATOM_TYPE = typeFilter(61449);

	public static final Predicate TEXT_PROPS_TYPE = typeFilter(61441);
	
	public static RecordContainer findPersistedStyle(PersistDirectoryAtom header) {
		return (RecordContainer) findFirst(iterateSiblings(header), TEXT_PROPS_TYPE);
	}
	
	public static PropertyTable findCharacterStyle(RecordContainer style) {
		return (PropertyTable) findFirst(childIterator(style), CHAR_PROPS_TYPE);
	}
}
