/*
 * Supplies the font name FontRunStyler loads for each character class.
 */
package com.quaridor.ext_transformer.office.layout;

import com.quaridor.ext_transformer.office.Attribute;

public interface FontNameResolver {

    String resolveFontName(Attribute attribute, char unicode);
}
