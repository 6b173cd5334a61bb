/*
 * Empty visitor, letting subclasses override only the overload they need.
 */
package com.quaridor.ext_transformer.ole;

abstract class VisitorAdapter implements EntryVisitor {
    public void visit(DirectoryEntry entry) {}
    public void visit(StreamEntry entry) {}
}
