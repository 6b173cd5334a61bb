package com.quaridor.ext_transformer.util;

/**
 * Adds nothing to IntIterator; IntArrayIterator implements it.
 */
public interface IntSequence extends IntIterator
{
}
