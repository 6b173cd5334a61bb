/*
 * An unchecked error raised when a table directory lookup finds no matching tag.
 */
package com.quaridor.ext_transformer.pdf.font;

class MissingTableException extends RuntimeException {
  public MissingTableException(int tag) {
    super("Malformed font file: missing table " + TableTags.describe(tag));
  }
}
