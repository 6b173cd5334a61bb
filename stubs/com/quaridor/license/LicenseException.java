/*
 * Stand-in for the maker's licence exception, thrown when the licence check fails; with the
 * stand-in LicenseManager it always does.
 */
package com.quaridor.license;

public class LicenseException extends RuntimeException {
    public LicenseException() {
        super("No licence");
    }
}
