/*
 * Holds a mode number and an enabled flag, both set once at construction.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.util.BaseUtility;

public class ModeFlagState extends BaseUtility{
  private int mode;
  private boolean enabled;

  public ModeFlagState(int mode, boolean enabled){
    this.mode = mode;
    this.enabled = enabled;
  }
}
