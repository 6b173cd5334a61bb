/*
 * Gives subclasses a public shallow clone(); the checked exception cannot arise, since Cloneable
 * is implemented.
 */
package com.quaridor.ext_transformer.metafile;

import com.quaridor.ext_transformer.util.WrappedException;

public abstract class CloneableRecord implements Cloneable {


  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new WrappedException(ex);
    }
  }


}
