/*
 * Another DocumentElement subtype without members, distinct from Section only by type.
 */
package com.quaridor.ext_transformer.office;

public interface Slide extends DocumentElement {

}
