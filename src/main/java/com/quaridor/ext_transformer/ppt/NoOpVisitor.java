/*
 * Visits a record tree without effect: atoms are ignored, and child counts are reported as zero
 * and then discarded.
 */
package com.quaridor.ext_transformer.ppt;

/**
 * Visitor implementation that does nothing.
 */
public class NoOpVisitor extends RecordTreeVisitor {
    public void visitAtom(RecordAtom atom) {
    }

    public int countChildren(RecordContainer container) {
        return 0;
    }

    public void setChildCount(RecordContainer container, int count) {
    }
}
