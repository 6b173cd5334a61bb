/*
 * Property set that also carries one int and an int array, both of which take part in equals.
 */
package com.quaridor.ext_transformer.ppt.records;

import java.util.Arrays;

public class IntArrayRecord extends PropertySet {
    private int intValue;
    private int[] intArray;

    public int getIntValue() {
        return intValue;
    }

    /**
     * Only stores flag as the value getIntValue returns.
     */
    public void requireBooleanProperty(int flag) {
        intValue = flag;
    }

    public void setIntArray(int[] array) {
        try {
            // The array is copied on the way in and out, so callers can't change the stored one;
            // null stays null.
            intArray = (array != null ? (int[]) array.clone() : null);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    public int[] getIntArray() throws CloneNotSupportedException {
        return intArray != null ? (int[]) intArray.clone() : null;
    }

    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        IntArrayRecord that = (IntArrayRecord) o;
        // Arrays.equals compares element by element and treats two null arrays as equal.
        return (this.intValue == that.intValue)
                && (Arrays.equals(this.intArray, that.intArray));
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(
            final Throwable exception) throws T {
        throw (T) exception;
    }
}
