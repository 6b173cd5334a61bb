/*
 * Lets nested code on one thread share one open stream per data source. Between matching begin and
 * end calls, open reuses a cached stream, rewinds it to zero and returns a wrapper whose close
 * restores the position the stream had when open was called; outside any session, open just opens
 * the source. The outermost end closes every cached stream.
 */
package com.quaridor.ext_transformer.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CacheSession {
    private static ThreadLocal instances = new ThreadLocal() {
        protected Object initialValue() {
            return new CacheSession();
        }
    };

    private HashMap openStreams = new HashMap();

    private int depth = 0;

    private CacheSession() {
    }

    private static CacheSession current() {
        return (CacheSession)instances.get();
    }

    public static void begin() {
        current().depth++;
    }

    public static SeekableInput open(DataSource source) throws IOException {
        final CacheSession session = current();
        if (session.depth == 0) {
            return source.open();
        } else {
            SeekableInput input = (SeekableInput)session.openStreams.get(source);
            if (input == null) {
                input = source.open();
                session.openStreams.put(source, input);
            }
            final long pos = input.getPosition();
            // Closing the wrapper restores the shared stream's position instead of closing it.
            SeekableInput wrapper = new DelegatingStream(input) {
                public void close() throws IOException {
                    seek(pos);
                }
            };
            wrapper.seek(0);
            return wrapper;
        }
    }

    public static void end() throws IOException {
        CacheSession session = current();
        // Streams are closed only when the outermost begin is ended; the map is cleared before
        // closing, so the session is empty even if a close fails.
        session.depth--;
        if (session.depth == 0) {
            List streams = new ArrayList(session.openStreams.values());
            session.openStreams.clear();
            StreamUtils.closeAll(streams.iterator());
        }
    }
}
