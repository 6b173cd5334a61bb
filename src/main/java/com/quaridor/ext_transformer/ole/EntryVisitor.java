/*
 * Callbacks for a tree walk, overloaded per entry type.
 */
package com.quaridor.ext_transformer.ole;

import java.io.IOException;

interface EntryVisitor {
    void visit(DirectoryEntry entry);

    void visit(StreamEntry entry) throws IOException;
}
