/*
 * An exception carrying only a message, built on WrappedException.
 */
package com.quaridor.ext_transformer.metafile;

import com.quaridor.ext_transformer.util.WrappedException;

public class MetafileException extends WrappedException {
  public MetafileException(String message) {
    super(message);
  }
}
