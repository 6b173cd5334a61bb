/*
 * An int-to-int mapping that ColorUtils reads to resolve scheme color references.
 */
package com.quaridor.ext_transformer.office;

public interface ColorMap {

    public int getValue(int key);

    public void setValue(int key, int value);

}
