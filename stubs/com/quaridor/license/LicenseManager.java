/*
 * Stand-in for the maker's licence manager, which is not part of this project. It always
 * refuses: getLicense() answers 0, which fails every licence check in the code.
 */
package com.quaridor.license;

public final class LicenseManager {
    private LicenseManager() {
    }

    public static long getLicense() {
        return 0L;
    }
}
