/*
 * Unchecked exception whose message always starts with "Assertion", followed by ": " and the text
 * when one is given.
 */
package com.quaridor.ext_transformer.util;

public class AssertionException extends RuntimeException {

    public AssertionException() {
        super("Assertion ");
    }

    public AssertionException(String message) {
        super("Assertion : "+message);
    }
}
