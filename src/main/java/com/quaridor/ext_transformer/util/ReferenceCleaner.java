/*
 * Runs one daemon thread that drains a shared ReferenceQueue and calls cleanup on each dequeued
 * reference that implements ReferenceCleared. The queue and the thread are made together on the
 * first getQueue call. SoftReferenceCleared registers on that queue, so a subclass's cleanup runs
 * after the collector clears its referent.
 */
package com.quaridor.ext_transformer.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class ReferenceCleaner extends Thread
{
    static ReferenceQueue queue = null;
    static ReferenceCleaner thread = null;

    public static synchronized ReferenceQueue getQueue() {
        if (queue != null) {
            return queue;
        }

        // The queue is assigned before the thread starts, because run reads the static queue at
        // once.
        queue = new ReferenceQueue();
        thread = new ReferenceCleaner();
        return queue;
    }

    public static abstract class SoftReferenceCleared extends SoftReference implements ReferenceCleared {
        public SoftReferenceCleared(Object object) {
            super(object, ReferenceCleaner.getQueue());
        }
    }

    public interface ReferenceCleared {
        public void cleanup();
    }

    protected ReferenceCleaner() {
        this.setDaemon(true); // does not keep VM alive
        this.start();
    }

    public void run() {
        while (true) {
            try {
                try {
                    Reference reference = queue.remove();
                    // References that are not ReferenceCleared are ignored
                    if (reference instanceof ReferenceCleared)
                        ((ReferenceCleared)reference).cleanup();
                }
                catch (InterruptedException e) {
                    // An interrupt does not end the thread; it goes back to waiting.
                    continue;
                }
            }
            catch (ThreadDeath d) {
                // ThreadDeath is rethrown so the thread can still be stopped.
                throw d;
            }
            catch (Throwable t) {
                // Other failures from cleanup are printed, and the loop keeps running.
                t.printStackTrace();
            }
        }
    }
}
