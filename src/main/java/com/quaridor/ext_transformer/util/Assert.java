/*
 * Static checks that throw the unchecked AssertionException when a condition fails. The equality
 * overloads put both values in the message, for example "Expected <5>, got <3>".
 */
package com.quaridor.ext_transformer.util;

public class Assert
{
    private Assert() {
    }

    public static void assertTrue(boolean expression) {
        if (!expression)
            throw new AssertionException();
    }

    public static void assertFalse(boolean expression) {
        if (expression)
            throw new AssertionException();
    }

    public static void assertEquals(Object expected, Object actual) {
        // Fails when exactly one side is null or when expected.equals(actual) is false; two nulls
        // pass.
        if ((expected == null) ^ (actual == null) || (expected != null && !expected.equals(actual)))
            throw new AssertionException("Expected <"+expected+">, got <"+actual+">");
    }

    public static void assertEquals(long expected, long actual) {
        if (expected != actual)
            throw new AssertionException("Expected <"+expected+">, got <"+actual+">");
    }

    public static void assertEquals(int expected, int actual) {
        if (expected != actual)
            throw new AssertionException("Expected <"+expected+">, got <"+actual+">");
    }

    public static void assertEquals(char expected, char actual) {
        if (expected != actual)
            throw new AssertionException("Expected <"+expected+">, got <"+actual+">");
    }
}
