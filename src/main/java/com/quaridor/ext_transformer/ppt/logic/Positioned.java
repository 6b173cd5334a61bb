/*
 * Marker type with no members; attachTo methods return it.
 */
package com.quaridor.ext_transformer.ppt.logic;

public interface Positioned {

}
