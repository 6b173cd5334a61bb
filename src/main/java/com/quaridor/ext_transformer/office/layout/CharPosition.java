package com.quaridor.ext_transformer.office.layout;

/**
 * A character pair.
 */
class CharPosition {

    /**
     * The string index.
     */
    public final int index;

    /**
     * The character.
     */
    public final char character;

    /**
     * Creates a character from an index.
     *
     * @param index the index
     * @param character the character
     */
    public CharPosition(int index, char character) {
        // Both fields are final, so a position never changes after construction.
        this.index = index;
        this.character = character;
    }

}
