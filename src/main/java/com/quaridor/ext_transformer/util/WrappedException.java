package com.quaridor.ext_transformer.util;

/**
 * Wraps an exception in an unchecked runtime wrapper.
 */
public class WrappedException extends RuntimeException {
    private Throwable cause;

    /**
     * Built this way, the exception carries no message of its own; getCause returns the wrapped
     * throwable.
     */
    public WrappedException(Throwable ex) {
        cause = ex;
    }

    public WrappedException(String msg) {
        super(msg);
    }

    public Throwable getCause() {
        return cause;
    }
}
