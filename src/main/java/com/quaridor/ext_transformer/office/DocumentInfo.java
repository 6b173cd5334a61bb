/*
 * Declares a count, a name, a path, a kind and a String-to-String lookup.
 */
package com.quaridor.ext_transformer.office;

public interface DocumentInfo {

    public int getCount();

    public String getName();

    public String lookup(String value);

    public String getPath();

    public String getKind();

}
