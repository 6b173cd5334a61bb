/*
 * Static helpers for arrays of any element type: flattening nested Object arrays, range binary
 * search on ints, deep equality and printing, reflective copy and growth, and unsigned widening to
 * int. The reflective methods use java.lang.reflect.Array, so one method serves primitive and
 * object arrays alike.
 */
package com.quaridor.ext_transformer.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArrayUtils
{
    /**
     * Unmodifiable map from each wrapper class, such as Integer, to its primitive class, int,
     * built once at class load.
     */
    private static final Map PRIMITIVE_TYPES;

    static {
        Map primitiveTypes = new HashMap();
        primitiveTypes.put((ArrayUtils.integerClass == null ? ( integerClass = classForName("java.lang.Integer")) : ArrayUtils.integerClass), int.class);
        primitiveTypes.put((ArrayUtils.doubleClass == null ? ( doubleClass = classForName("java.lang.Double")) : ArrayUtils.doubleClass), double.class);
        primitiveTypes.put((ArrayUtils.longClass == null ? ( longClass = classForName("java.lang.Long")) : ArrayUtils.longClass), long.class);
        primitiveTypes.put((ArrayUtils.shortClass == null ? ( shortClass = classForName("java.lang.Short")) : ArrayUtils.shortClass), short.class);
        primitiveTypes.put((ArrayUtils.byteClass == null ? ( byteClass = classForName("java.lang.Byte")) : ArrayUtils.byteClass), byte.class);
        primitiveTypes.put((ArrayUtils.floatClass == null ? ( floatClass = classForName("java.lang.Float")) : ArrayUtils.floatClass), float.class);
        primitiveTypes.put((ArrayUtils.booleanClass == null ? ( booleanClass = classForName("java.lang.Boolean")) : ArrayUtils.booleanClass), boolean.class);
        primitiveTypes.put((ArrayUtils.voidClass == null ? ( voidClass = classForName("java.lang.Void")) : ArrayUtils.voidClass), void.class);
        primitiveTypes.put((ArrayUtils.characterClass == null ? ( characterClass = classForName("java.lang.Character")) : ArrayUtils.characterClass), char.class);
        PRIMITIVE_TYPES = Collections.unmodifiableMap(primitiveTypes);
    }

    private ArrayUtils() {
    }

    /**
     * Object-array elements are expanded at any depth, so {1, {2, {3}}, 4} yields [1, 2, 3, 4]. A
     * primitive array such as int[] is not an Object[] and is added as one element.
     */
    public static List flatten(Object[] array) {
        List result = new ArrayList();
        for (int i = 0; i < array.length; ++i) {
            if (array[i] instanceof Object[])
                result.addAll(flatten((Object[])array[i]));
            else
                result.add(array[i]);
        }
        return result;
    }

    static Class integerClass;

    static Class doubleClass;

    static Class longClass;

    static Class shortClass;

    static Class byteClass;

    static Class floatClass;

    static Class booleanClass;

    static Class voidClass;

    static Class characterClass;

    /**
     * Searches a[start .. start+length-1], which must be sorted ascending, and returns the match
     * or -(insertion point + 1). For {1, 3, 5} with start 0 and length 3, key 4 leaves low at 2
     * and returns -3.
     */
    public static int binarySearch(int a[], int key, int start, int length) {
        int low = start;
        int high = start + length - 1;

        while (low <= high) {
            int mid = (low + high) / 2;
            int midVal = a[mid];

            if (midVal < key)
                low = mid + 1;
            else if (midVal > key)
                high = mid - 1;
            else
                return mid; // key found
        }
        return -(low + 1);  // key not found.
    }

    /**
     * Two nulls are equal and one null is not. A non-array first argument is compared with equals,
     * and an array never equals a non-array.
     */
    public static boolean deepEquals(Object array1, Object array2) {
        if (array1 == null)
            return array2 == null;
        if (array2 == null)
            return false;
        if (array1 == array2)
            return true;

        Class type1 = array1.getClass();
        Class type2 = array2.getClass();
        if (!type1.isArray())
            return array1.equals(array2);
        if (!type2.isArray())
            return false;
        // The second character of an array class name gives its element kind, as in "[I" for int[]
        // or "[L..." for object arrays. So int[] and Integer[] never match, and any two object
        // arrays are compared element by element.
        char elementType1 = type1.getName().charAt(1);
        char elementType2 = type2.getName().charAt(1);
        if (elementType1 != elementType2)
            return false;
        switch (elementType1)
        {
        case 'Z': // boolean
            return java.util.Arrays.equals((boolean[])array1, (boolean[])array2);

        case 'B':
            return java.util.Arrays.equals((byte[])array1, (byte[])array2);

        case 'S':
            return java.util.Arrays.equals((short[])array1, (short[])array2);

        case 'C':
            return java.util.Arrays.equals((char[])array1, (char[])array2);

        case 'I':
            return java.util.Arrays.equals((int[])array1, (int[])array2);

        case 'J':
            return java.util.Arrays.equals((long[])array1, (long[])array2);

        case 'F':
            return java.util.Arrays.equals((float[])array1, (float[])array2);

        case 'D':
            return java.util.Arrays.equals((double[])array1, (double[])array2);

        case 'L': // object
        case '[': // (more specifically, (('['*) '[')...
            Object[] object1 = (Object[])array1;
            Object[] object2 = (Object[])array2;
            if (object1.length != object2.length)
                return false;
            for (int i = 0; i < object1.length; ++i) {
                if (!deepEquals(object1[i], object2[i]))
                    return false;
            }
            return true;

        default:
            throw new AssertionException("unknown primitive type?! "+type1);
        }
    }

    /**
     * Recurses into nested arrays of any type, so new int[][]{{1, 2}, {3}} gives "[[1, 2], [3]]";
     * null elements print as null.
     */
    public static String deepToString(Object array) {
        if (array == null)
            return "null";
        if (!array.getClass().isArray())
            return array.toString();
        StringBuffer result = new StringBuffer();
        result.append('[');
        for (int i = 0, length = Array.getLength(array); i < length; ++i) {
            if (i > 0)
                result.append(", ");
            result.append(deepToString(Array.get(array, i)));
        }
        result.append(']');
        return result.toString();
    }

    /**
     * Copies every old element into a new array of the same component type. length must be at
     * least the old length or arraycopy throws; extra slots hold the type's default value.
     */
    public static Object copyOfLength(Object old, int length) {
        Object result = Array.newInstance(old.getClass().getComponentType(), length);
        System.arraycopy(old, 0, result, 0, Array.getLength(old));
        return result;
    }

    /**
     * Doubles the length, starting from 1 when it is 0, until it reaches min: length 3 with min 10
     * goes to 6, then 12. If min is already met, the result is a same-length copy.
     */
    public static Object growTo(Object old, int min) {
        int size = Array.getLength(old);
        while (size < min)
            size = (size == 0 ? 1 : 2 * size);

        return copyOfLength(old, size);
    }

    // Shorts and bytes are widened as unsigned values
    public static int[] toIntArray(Object typedArray) {
        // An int[] is returned as is, not copied, so writing to the result changes the caller's
        // array; any other type throws IllegalArgumentException.
        if (typedArray instanceof int[])
            return (int[])typedArray;
        else if (typedArray instanceof short[]) {
            short[] data = (short[])typedArray;
            int[] result = new int[data.length];
            for (int i = 0; i < result.length; ++i)
                result[i] = 0xFFFF & data[i];
            return result;
        }
        else if (typedArray instanceof byte[]) {
            byte[] data = (byte[])typedArray;
            int[] result = new int[data.length];
            for (int i = 0; i < result.length; ++i)
                result[i] = 0xFF & data[i];
            return result;
        }
        else
            throw new IllegalArgumentException("Cannot widen "+typedArray);
    }

    /**
     * Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError, so the
     * static initializer needs no try block.
     */
    static Class classForName(String className) {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
