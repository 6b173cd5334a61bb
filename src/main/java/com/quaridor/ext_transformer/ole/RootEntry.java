/*
 * Root directory entry, named in the constructor through the inherited setter; any later rename
 * throws.
 */
package com.quaridor.ext_transformer.ole;

/**
    Represents the root of a document.
*/
public class RootEntry extends DirectoryEntry {
    RootEntry() {
        super.setName("Root Entry");
    }
    
    public void setName(String name) {
        throw new IllegalArgumentException("Cannot change the name of the root entry");
    }
}
