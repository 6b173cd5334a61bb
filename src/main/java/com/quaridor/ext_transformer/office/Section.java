/*
 * Subtype of DocumentElement that declares no members of its own.
 */
package com.quaridor.ext_transformer.office;

public interface Section extends DocumentElement {
}
