/*
 * A public class with no members; only the type itself can be used.
 */
package com.quaridor.ext_transformer.vector;

public class VectorMarker {

}
