package com.quaridor.ext_transformer.ppt;

import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.ClassFilter;
import com.quaridor.ext_transformer.util.FilteringIterator;
import com.quaridor.ext_transformer.util.EmptyIterator;
import com.quaridor.ext_transformer.util.Predicate;

import java.util.Iterator;

/**
 * Utility methods for record trees.
 */
public abstract class RecordTreeUtils {
    private static final Predicate nullFilter = new Predicate() {
        public boolean test(Object obj) {
            return obj == null;
        }
    };

    /**
     * Get the root container for the specified record.
     * @param record the record
     * @return the root container, or null if the record has no link to one
     */
    public static RecordContainer findRootContainer(Record record) {
        if (record == null) {
            return null;
        }
        // Type -1 marks the root container, so a root record is its own root.
        if (record.getType() == -1) {
            return (RecordContainer) record;
        }
        // A record that is not the root reaches its root only through its link, not by walking up
        // its parents.
        Record proxy = record.getLink();
        if (proxy == null) {
            return null;
        }
        // The link must point at a root; any other type fails the assertion before the cast is
        // tried.
        Assert.assertEquals(-1, proxy.getType());
        return (RecordContainer) proxy;
    }

    /**
     * Obtains an iterator that returns all of a container's children in order.
     * @param container the container
     * @return the iterator
     */
    public static Iterator childIterator(RecordContainer container) {
        // A null container gives the shared empty iterator, so callers can iterate without a null
        // check.
        if (container == null) {
            return nullIterator;
        }
        return container.getChildren().iterator();
    }

    //
    // Simple navigation.
    //

    /**
     * Get the specified record's parent.
     * @param record the record
     * @return the parent record
     */
    public static RecordContainer getParentContainer(Record record) {
        if (record == null) {
            return null;
        }
        return record.getParent();
    }

    /**
     * Obtains an iterator that returns all children of the record's parent, including the
     * record itself.
     * @param record the record
     * @return the iterator
     */
    public static Iterator iterateSiblings(Record record) {
        // Null gives an empty iterator; a record with no parent also ends up with one, through
        // childIterator.
        if (record == null) {
            return nullIterator;
        }
        return childIterator(getParentContainer(record));
    }

    private static final Iterator nullIterator = EmptyIterator.empty();

    /**
     * Obtains an iterator over the record's siblings, starting from the record's position in
     * its parent.
     * @param record the record
     * @return the iterator
     */
    public static Iterator iterateFollowingSiblings(Record record) {
        // Requires a non-null record; only a missing parent is mapped to an empty iterator.
        if (record.getParent() == null) {
            return nullIterator;
        }
        // The list iterator starts at the record's own index in its parent.
        return record.getParent().getChildren().listIterator(indexInParent(record));
    }

    private static int indexInParent(Record record) {
        return record.getParent().indexOf(record);
    }

    /**
     * Returns the record, then its parent, and so on up to a record with no parent; see
     * SiblingIterator.
     */
    public static Iterator iterateFromRecord(Record record) {
        if (record == null) {
            return nullIterator;
        }
        return new SiblingIterator(record, true);
    }

    /**
     * Creates a predicate that filters on the specified type.
     * @param recordType the type
     * @return the predicate
     */
    public static Predicate typeFilter(int recordType) {
        return new RecordTypeFilter(recordType);
    }

    /**
     * Matches only when both the type and the instance are equal.
     */
    public static Predicate typeInstanceFilter(int recordType, int recordInstance) {
        return new TypeInstanceFilter(recordType, recordInstance);
    }

    /**
     * Creates a predicate that filters on the specified class.
     * @param clazz the class
     * @return the predicate
     */
    public static Predicate classFilter(Class clazz) {
        return new ClassFilter(clazz);
    }

    /**
     * Find a child record.
     * @param parent the parent
     * @param filter the filter to use
     * @return the child, or <code>null</code> if none found
     */
    public static Record findChild(RecordContainer parent, Predicate filter) {
        if (parent == null) {
            return null;
        }
        // Children are tested in list order, and the first match wins.
        return (Record) findFirst(childIterator(parent), filter);
    }

    /**
     * Filters the results of an iterator.
     * @param iterator the iterator
     * @param filter the predicate to apply to the iterator
     * @return a filtered iterator
     */
    public static Iterator filterIterator(Iterator iterator, Predicate filter) {
        return new FilteringIterator(iterator, filter);
    }

    /**
     * Returns the first object from an iterator to pass a filter.
     * @param iterator the iterator to search
     * @param filter the predicate to apply
     * @return the object, or <code>null</code> if none found
     */
    public static Object findFirst(Iterator iterator, Predicate filter) {
        return firstOf(filterIterator(iterator, filter));
    }

    /**
     * Returns the first object from the specified iterator (if any).
     * @param iterator the iterator to inspect
     * @return the object, or <code>null</code> if the iterator is exhausted
     */
    public static Object firstOf(Iterator iterator) {
        // Returns null both for an empty iterator and for a first element that is null.
        return skipThenNext(iterator, 0);
    }

    /**
     * Skips over a number of objects from the specified iterator, then returns the first of the
     * remainder (if any).
     * @param iterator the iterator to inspect
     * @param skip the number of elements to skip
     * @return the first element after the skipped elements
     */
    public static Object skipThenNext(Iterator iterator, int skip) {
        // Stops early if the iterator runs out, e.g. skip 2 on [a, b, c] gives c, but on [a] gives
        // null.
        while (skip-- > 0 && iterator.hasNext()) {
            iterator.next();
        }
        return iterator.hasNext() ? iterator.next() : null;
    }

    /**
     * Follows one child per path entry, taking the first child of each type, e.g. {1000, 1010}
     * gives the first Environment under the first Document.
     */
    public static Record findByPath(RecordContainer parent, int[] typePath) {
        // One filter is reused and its type changed at each step, so no filter is allocated per
        // level.
        RecordTypeFilter filter = new RecordTypeFilter(0);
        // With an empty path the loop never runs and parent itself is returned.
        Record child = parent;
        for (int i = 0; i < typePath.length; i++) {
            // Every step before the last must match a container, or the cast throws
            // ClassCastException.
            parent = (RecordContainer) child;
            // A miss at an earlier step leaves child null and ends the walk here; a miss at the
            // last step returns null from the loop.
            if (parent == null) {
                return null;
            }
            filter.type = typePath[i];
            child = findChild(parent, filter);
        }
        return child;
    }
}
