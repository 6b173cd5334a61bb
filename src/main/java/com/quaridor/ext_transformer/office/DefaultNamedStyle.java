/*
 * Provides two shared NamedStyle constants that differ only in code, 37 or 53. Left is 0, and
 * every string accessor returns an empty string.
 */
package com.quaridor.ext_transformer.office;

public class DefaultNamedStyle implements NamedStyle {

    private static final NamedStyle DEFAULT = new DefaultNamedStyle(37);
    private static final NamedStyle ALTERNATE = new DefaultNamedStyle(53);
    /**
     * Set once by the private constructor, so DEFAULT and ALTERNATE are the only instances.
     */
    private int code;

    public static NamedStyle getDefault() {
        return DEFAULT;
    }

    public static NamedStyle getAlternate() {
        return ALTERNATE;
    }

    private DefaultNamedStyle(int code) {
        this.code = code;
    }

    public int getLeft() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public String getLabel() {
        return "";
    }

}
