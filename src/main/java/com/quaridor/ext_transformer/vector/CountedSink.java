/*
 * Extends Renderer with getCount, which reports an integer count.
 */
package com.quaridor.ext_transformer.vector;

public interface CountedSink extends Renderer {

    int getCount();
}
