package com.quaridor.ext_transformer.util;

/**
 * A complete balanced binary tree using an array.<br/>
 * <br/>
 * For the items in an array to form a heap, the following invariant must be
 * preserved for all i > 0:
 * 
 * <pre>
 * data[parent(i)] <= data[i]
 * </pre>
 */
public class IntHeap {
    private int[] heap;
    private int count = 0;

    /**
     * Create a new heap with the given size.
     * @param capacity Initial number of items the heap can hold.
     */
    public IntHeap(int capacity) {
        // A zero capacity is rejected, and add's growth formula always gives at least one more
        // slot.
        if (capacity <= 0) {
            throw new IllegalArgumentException();
        }
        this.heap = new int[capacity];
    }

    private int parent(int index) {
        // Integer division maps both children 2i+1 and 2i+2 back to i, for example index 4 or 3 to
        // 1.
        return (index - 1) / 2;
    }

    private int leftChild(int index) {
        return (2 * index) + 1;
    }

    private int rightChild(int index) {
        return 2 * (index + 1);
    }

    /**
     * Add an element to the heap.
     */
    public void add(int value) {
        if (this.count >= this.heap.length) {
            // Grows by about half plus one, so capacity 1 becomes 2 and 4 becomes 7.
            int[] array = new int[((3 * heap.length) / 2) + 1];
            System.arraycopy(this.heap, 0, array, 0, this.heap.length);
            this.heap = array;
        }
        // Place the new element in the first free slot
        int index = count++;
        int parent = parent(index);
        // Sifts up: each larger parent moves down into the hole until the value's slot is found,
        // writing the value only once.
        while ((index > 0) && (value < heap[parent])) {
            this.heap[index] = this.heap[parent];
            index = parent;
            parent = parent(parent);
        }
        this.heap[index] = value;
    }

    /**
     * Removes and returns the first element in the heap.
     */
    public int poll() {
        if (this.count == 0) {
            throw new IllegalStateException();
        }
        // Save the element to be returned
        int return_w = heap[0];
        // Move the last element to the root
        --count;
        int w = this.heap[this.count];
        // Remove from the tree
        this.heap[this.count] = 0;
        // Move the root element down the tree appropriately
        int i = 0;
        int childi = leftChild(0);
        while (childi < this.count) {
            int ni = childi;
            int right = rightChild(i);
            // On a tie the right child is chosen. Either choice keeps the heap order.
            if ((right < this.count)
                    && (this.heap[childi] >= this.heap[right])) {
                ni = right;
            }
            // Stops once the moved element is no larger than its smaller child, which restores the
            // heap invariant.
            if (w <= this.heap[ni]) {
                break;
            }
            this.heap[i] = this.heap[ni];
            i = ni;
            childi = leftChild(ni);
        }
        this.heap[i] = w;
        // Return the root
        return return_w;
    }

    /**
     * Returns the first element in the heap without removing it.
     */
    public int peek() {
        if (this.count > 0) {
            return heap[0];
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Return the number of elements in the heap.
     */
    public int size() {
        return this.count;
    }
}
