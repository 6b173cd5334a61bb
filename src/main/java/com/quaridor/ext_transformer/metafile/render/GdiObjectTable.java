package com.quaridor.ext_transformer.metafile.render;

import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntHeap;

import java.util.ArrayList;
import java.util.List;

class GdiObjectTable {
    private List objects = new ArrayList();
    private IntHeap freeSlots = new IntHeap(50);
    private List stateStack = new ArrayList();

    public void pushState(RenderState renderState) {
        stateStack.add(renderState.clone());
    }

    public RenderState popState(int popFlag) {
        RenderState state = (RenderState) stateStack.get(stateStack.size() - 1);
        if (popFlag < 0) {
            for (int popCount = -popFlag; popCount-- > 0;) {
                state = (RenderState) stateStack.remove(stateStack.size() - 1);
            }
        } else {
            while (stateStack.size() > popFlag) {
                state = (RenderState) stateStack.remove(stateStack.size() - 1);
            }
        }
        return state;
    }

    /**
     * Store a gdi object in the table at the given slot. If the slot is
     * negative, a freed slot is reused, or the object is appended at the end
     * of the table.
     */
    public int addObject(int slot, Object value) {
        Assert.assertTrue(value != null);
        if (slot < 0) {
            // discard freed slots that have been filled again
            while (freeSlots.size() > 0 && objects.get(freeSlots.peek()) != null) {
                freeSlots.poll();
            }
            return addObject((freeSlots.size() > 0) ? freeSlots.poll() : objects.size(), value);
        }
        while (objects.size() <= slot) {
            objects.add(null);
        }
        objects.set(slot, value);
        return slot;
    }

    /**
     * Get a gdi object at offset specified. Stock objects have the high bit
     * set.
     */
    public Object getObject(int index) {
        if ((index & 0x80000000) != 0) {
            index &= 0x7fffffff;
            if (index >= 0 && index <= 16) {
                return StockObjects.get(index);
            }
            return null;
        }
        return objects.get(index);
    }

    public void deleteObject(int ix) {
        Assert.assertTrue(objects.get(ix) != null);
        objects.set(ix, null);
        freeSlots.add(ix);
    }

    public String toString() {
        return objects.toString();
    }
}
