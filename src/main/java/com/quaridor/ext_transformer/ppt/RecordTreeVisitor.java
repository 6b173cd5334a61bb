package com.quaridor.ext_transformer.ppt;

import java.util.Iterator;

/**
 * Visitor for record trees.
 */
public abstract class RecordTreeVisitor {
    /**
     * Visits a record tree.
     * @param record the record to visit
     */
    public void visit(Record record) {
        // Depth-first, with children taken in list order.
        if (record.isContainer()) {
            RecordContainer container = (RecordContainer) record;
            // Counted before any child is visited and handed back afterwards, so visiting the
            // children cannot change the value passed on.
            int childCount = countChildren(container);
            for (Iterator i = container.getChildren().iterator(); i.hasNext();) {
                visit((Record) i.next());
            }
            setChildCount(container, childCount);
        } else {
            // Every non-container must be a RecordAtom, or this cast fails.
            visitAtom((RecordAtom) record);
        }
    }

    /**
     * Visit an atom.
     * @param atom the atom
     */
    public abstract void visitAtom(RecordAtom atom);

    /**
     * Called before a container's children are visited; the result is passed to
     * {@link #setChildCount} afterwards.
     * @param container the container
     * @return the number of children
     */
    public abstract int countChildren(RecordContainer container);

    /**
     * Set a container's child count.
     * @param container the container
     * @param count the child count
     */
    public abstract void setChildCount(RecordContainer container, int count);
}
