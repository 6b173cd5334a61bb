package com.quaridor.ext_transformer.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * A threadsafe cache using soft references to store objects. Threads requesting
 * an object can be made to wait until the object being requested becomes
 * available.
 */
public class SoftCache {
    protected HashMap cache = new HashMap();

    /**
     * Clear entire cache
     */
    public synchronized void clear() {
        cache.clear();
        notifyAll();
    }

    /**
     * Retrieve requested object. If a value is already set in the cache, it is
     * simply returned. If there is a null entry in the cache, the call blocks
     * until the value becomes non-null. If there is no entry in the cache, a
     * null entry is stored to mark the object as reserved and null is returned.
     * 
     * @param key Key to lookup
     */
    public final synchronized Object getOrReserve(Object key) {
        // In the map, a null value marks a key reserved by a thread that has not stored its value
        // yet.
        Object val = null;
        if (cache.containsKey(key)) {
            // Waits while the key is reserved. store, clear and cleanup all call notifyAll, which
            // wakes this loop.
            for (val = cache.get(key); val == null; val = cache.get(key)) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                    // Ignore
                }
                // If the entry was removed while waiting, stop waiting and take the reservation
                // for this caller.
                if (!cache.containsKey(key)) {
                    break;
                }
            }
            if (val != null) {
                // A cleared soft reference counts as a miss, so the key is reserved again for this
                // caller.
                val = ((SoftReference) val).get();
                if (val != null) {
                    return val;
                }
            }
        }
        // Store place keeper
        cache.put(key, null);
        return null;
    }

    /**
     * Store an object in the cache. If there is no place keeper, the object is
     * not set.
     * 
     * @param key Key to store
     * @param value Value to attach to key
     */
    public final synchronized void store(Object key, Object value) {
        // Stores only when a reservation or entry exists, so a value is dropped after clear() has
        // removed its key.
        if (cache.containsKey(key)) {
            cache.put(key, new SoftRefKey(this, value, key));
            notifyAll();
        }
    }

    static class SoftRefKey extends ReferenceCleaner.SoftReferenceCleared {
        Object key;

        private final SoftCache owner;

        public SoftRefKey(SoftCache owner, Object value, Object key) {
            super(value);
            this.owner = owner;
            this.key = key;
        }

        public void cleanup() {
            SoftCache cache = this.owner;
            if (cache == null) {
                return;
            }

            // Remove key-ref pair.
            synchronized (cache) {
                boolean present = cache.cache.containsKey(key);
                Object nnref = cache.cache.remove(key);
                // Removes only if the entry is still this reference; a newer value or reservation
                // for the same key is put back.
                if (this == nnref) {
                    cache.notifyAll();
                } else if (present) {
                    cache.cache.put(key, nnref); // Put it back.
                }
            }
        }
    }
}
