package com.quaridor.ext_transformer.office;

/**
 * A font request that is not read from a document: the family name, the pitch (0 = default), the
 * family code (0x20 = swiss) and whether it uses the symbol character set.
 */
public class TextStyle implements Attribute {
    private final String title;
    private final int width;
    private final int height;
    private final boolean symbol;

    public TextStyle(String title, int width, int height, boolean symbol) {
        this.title = title;
        this.width = width;
        this.height = height;
        this.symbol = symbol;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSymbol() {
        return symbol;
    }
}
