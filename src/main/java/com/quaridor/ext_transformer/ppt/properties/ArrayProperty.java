/*
 * Reads and sizes array-valued properties: read consumes the header, hands the element count and
 * size to readArray, then skips any trailing bytes, while toRaw rebuilds the byte length from
 * lengthOf and elementSize. Subclasses reshape the data through the protected hooks
 * normalizeCount, readArray, lengthOf and elementSize. read and toRaw must stay symmetric for a
 * value's size to round-trip.
 */
package com.quaridor.ext_transformer.ppt.properties;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.util.Assert;

import java.io.IOException;
import java.lang.reflect.Array;

/**
 * Array read from a six-byte header (count, max count, element size)
 * followed by the elements.
 */
class ArrayProperty extends StreamProperty {

    public ArrayProperty(int id, String name) {
        super(id, name);
    }

    public Object read(PptDocument stream, int size) throws IOException {
        // A zero-length property has no header and yields null, which toRaw maps back to 0.
        if (size == 0)
            return null;
        short count = stream.readShort();
        if (count < 0)
            throw new IOException("Invalid array count " + count);
        short maxCount = stream.readShort();
        // The element size passes through normalizeCount so subclasses can map special stored
        // sizes; the base version returns it unchanged, so a non-positive size fails the
        // assertion.
        int elementSize = normalizeCount(stream.readShort());
        Assert.assertTrue(elementSize > 0);
        int start = 6;
        // Some sizes count only the elements and not the header; when size equals elementSize *
        // count exactly, the six header bytes are added so the skip below comes out right.
        // Example: count 3, element size 4, size 12 becomes 18, and 6 + 12 = 18 leaves nothing to
        // skip.
        if (maxCount >= count && elementSize * count == size)
            size += start;
        Object value = readArray(stream, count, elementSize);
        int read = start + elementSize * count;
        // Bytes declared beyond the header and elements are discarded, so the stream is left at
        // the end of this property.
        stream.skipFully(size - read);
        return value;
    }

    protected int normalizeCount(int count) {
        return count;
    }

    protected Object readArray(PptDocument stream, int count, int elementSize)
            throws IOException {
        Object result;
        int i;
        // Sizes 1, 2, 4 and 8 give byte, short, int and long arrays; any other size gives one raw
        // byte array per element.
        switch (elementSize) {
            case 1:
                result = new byte[count];
                stream.readFully((byte[]) result);
                break;
            case 2:
                result = new short[count];
                for (i = 0; i < count; ++i)
                    ((short[]) result)[i] = stream.readShort();
                break;
            case 4:
                result = new int[count];
                for (i = 0; i < count; ++i)
                    ((int[]) result)[i] = stream.readInt();
                break;
            case 8:
                result = new long[count];
                for (i = 0; i < count; ++i)
                    ((long[]) result)[i] = stream.readLong();
                break;
            default:
                result = new byte[count][];
                for (i = 0; i < count; ++i) {
                    byte[] element = new byte[elementSize];
                    stream.readFully(element);
                    ((byte[][]) result)[i] = element;
                }
        }
        return result;
    }

    public int toRaw(Object value) {
        if (value == null)
            return 0;
        // The result is header plus elements, e.g. an int[5] gives 6 + 5 * 4 = 26.
        return 6 + lengthOf(value) * elementSize(value);
    }

    protected int lengthOf(Object value) {
        return Array.getLength(value);
    }

    protected int elementSize(Object value) {
        switch (value.getClass().getName().charAt(1)) {
            case 'B':
                return 1;
            case 'S':
                return 2;
            case 'I':
                return 4;
            case 'J':
                return 8;
            default:
                return ((byte[][]) value)[0].length;
        }
    }

}
