/*
 * Declares an empty interface with no methods or constants.
 */
package com.quaridor.ext_transformer.ppt.logic;

public interface PptMarker
{}
