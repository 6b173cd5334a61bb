/*
 * Holds a property table as a little-endian buffer of 6-byte entries, each a 2-byte key with flag
 * bits followed by a 4-byte value. The entry count lives in the record instance. Entries stay
 * sorted by flag-cleared key, and minKey and maxKey cache the first and last keys so findIndex can
 * reject anything outside them. setProperty and removeProperty keep the order, count and bounds
 * current. Objects of complex properties live in the values map, keyed by Property.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.ppt.properties.BitFlagProperty;
import com.quaridor.ext_transformer.ppt.properties.Property;
import com.quaridor.ext_transformer.ppt.properties.PropertyRegistry;
import com.quaridor.ext_transformer.ppt.properties.StreamProperty;
import com.quaridor.ext_transformer.util.ArrayUtils;
import com.quaridor.ext_transformer.util.Assert;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class PropertyTable extends RecordAtom {
  private byte[] bytes;  // fopt data

  private Map values;  // value for complex props (StreamProperty really)
  /**
   * These hold the flag-cleared keys of the first and last entries. For an empty table they hold
   * MAX_VALUE and MIN_VALUE, so every lookup fails the quick check.
   */
  private int minKey;
  private int maxKey;

  public PropertyTable(int type) {
    super(type);
    setVersion((short)0x3);
  }

  /**
   * The copy gets its own buffer and map, so inserting or removing in one table does not shift the
   * other; the objects inside the map are shared.
   */
  protected Object clone() {
    PropertyTable copy = (PropertyTable)super.clone();
    if (bytes != null) {
      copy.bytes = (byte[])bytes.clone();
    }
    if (values != null) {
      copy.values = new HashMap(values);
    }
    return copy;
  }

  public void read(PptDocument doc, int recordSize,
                   RecordStore store)
    throws IOException {
    // A negative count is refused before the buffer is sized or anything is read.
    short count = (short)getInstance();
    if (count < 0) {
      throw new IOException("Invalid property count: " + count);
    }
    // Room for at least one entry is allocated, so an empty table still has a buffer; for example,
    // count 3 gives 18 bytes, all filled by the read below.
    bytes = new byte[Math.max(1, count) * 6];  // heap buffer
    doc.readFully(bytes, 0, count * 6);
    for (int i = 0; i < count; i++) {  // fixup complex props
      int key = readKey(i);
      if (Property.isComplex(key)) {
        writeKey(i, key & ~0x4000);
        Property prop = PropertyRegistry.getProperty(Property.clearFlags(key));
        if (prop instanceof StreamProperty) {
          if (values == null) {
            values = new HashMap();
          }
          // The extra data of each stream property follows the whole table and is read in entry
          // order, seeded with the entry's raw value. The entry then stores the raw form from
          // toRaw in place of the value read.
          Object value = ((StreamProperty)prop).read(doc, readValue(i));
          values.put(prop, value);
          int newValue = prop.toRaw(value);
          writeValue(i, newValue);
        }
      }
    }
    updateKeyBounds();
  }

  private void updateKeyBounds() {
    short count = (short)getInstance();
    if (count == 0) {
      minKey = Integer.MAX_VALUE;
      maxKey = Integer.MIN_VALUE;
    } else {
      minKey = Property.clearFlags(readKey(0));
      maxKey = Property.clearFlags(readKey(count - 1));
    }
  }

  private int readKey(int n) {
    int pos = n * 6;
    return (bytes[pos    ] & 0xFF) <<  0 |
           (bytes[pos + 1] & 0xFF) <<  8;
  }

  private void writeKey(int n, int key) {
    int pos = n * 6;
    bytes[pos    ] = (byte)((key >>>  0) & 0xFF);
    bytes[pos + 1] = (byte)((key >>>  8) & 0xFF);
  }

  private int readValue(int n) {
    int pos = n * 6 + 2;
    // The value starts 2 bytes into its entry and is little-endian, so entry 1's value spans
    // buffer bytes 8 to 11.
    return (bytes[pos    ] & 0xFF) <<  0 |
           (bytes[pos + 1] & 0xFF) <<  8 |
           (bytes[pos + 2] & 0xFF) << 16 |
           (bytes[pos + 3] & 0xFF) << 24;
  }

  private void writeValue(int n, int value) {
    int pos = n * 6 + 2;
    bytes[pos    ] = (byte)((value >>>  0) & 0xFF);
    bytes[pos + 1] = (byte)((value >>>  8) & 0xFF);
    bytes[pos + 2] = (byte)((value >>> 16) & 0xFF);
    bytes[pos + 3] = (byte)((value >>> 24) & 0xFF);
  }

  private int findIndex(int key) {
    if (key < minKey || key > maxKey) {  // quick check
      return -1;
    }
    int count = (short)getInstance();
    // A linear scan that stops at the first larger key, which is only correct while the entries
    // stay sorted.
    for (int i = 0; i < count; i++) {
      int cur = Property.clearFlags(readKey(i));
      if (cur == key) {
        return i;
      } else if (cur > key) {
        return -1;
      }
    }
    return -1;
  }

  public int getValue(int key) {
    int index = findIndex(key);
    // A missing key yields 0, the same as a stored zero; containsProperty tells the two apart.
    return index < 0 ? 0 : readValue(index);
  }

  public boolean containsProperty(Property prop) {
    return findIndex(prop.getId()) >= 0;
  }

  public Object getProperty(Property prop) {
    int index = findIndex(prop.getId());
    if (index < 0) {
      return null;
    }
    int key = readKey(index);
    return resolveProperty(index, key, prop);
  }

  private Object resolveProperty(int index, int key, Property prop) {
    // An object kept in values takes precedence over the raw word; otherwise the word is converted
    // through prop.fromRaw.
    if (Property.isComplex(key) && values != null && values.containsKey(prop)) {
      return values.get(prop);
    }
    return prop.fromRaw(readValue(index));
  }

  public void removeProperty(Property prop) {
    int index = findIndex(prop.getId());
    if (index >= 0) {
      if (values != null) {
        values.remove(prop);
      }
      short count = (short)getInstance();
      // Later entries shift down one slot. For example, with count 3 and index 0, 12 bytes move
      // from offset 6 to offset 0. The buffer keeps its length.
      System.arraycopy(bytes, (index + 1) * 6,
                       bytes, index * 6,
                       (count - (index + 1)) * 6);
      setInstance((short)(count - 1));
      updateKeyBounds();
    }
  }

  /**
   * Orders properties by ascending id, computed as the difference of the two ids.
   */
  private static final Comparator KEY_ORDER = new Comparator() {
      public int compare(Object a, Object b) {
        return (((Property)a).getId() -
                ((Property)b).getId());
      }
    };

  public void collectProperties(Collection result, boolean expand) {
    int count = (short)getInstance();
    for (int i = 0; i < count; i++) {
      int key = Property.clearFlags(readKey(i));
      if (expand && Property.isSpecialRange(key)) {
        // A packed word covers the 16 ids ending at its key. Each id whose bit is set in the word
        // is added instead of the word's own id.
        int packed = getValue(key);
        for (int j = key - 15; j <= key; j++) {
          if (BitFlagProperty.isFlagSet(j, packed)) {
            result.add(PropertyRegistry.getProperty(j));
          }
        }
      } else {
        result.add(PropertyRegistry.getProperty(key));
      }
    }
  }

  // Packed bit flag properties can only be set through the id that
  // ends their word.
  public void setProperty(Property prop, Object value) {
    int key = prop.getId();
    Assert.assertTrue(!Property.isSpecialRange(key) ||
                      key == BitFlagProperty.bitWordEnd(key));
    short count = (short)getInstance();
    int insertionIndex = 0, newValue = prop.toRaw(value);
    // readjust stays true unless an entry with the same key exists; in that case that entry is
    // overwritten and the count stays unchanged.
    boolean readjust = true;

    // Find the insertion index.
    if (count != 0 && key >= minKey) {
      // An empty table, or a key below minKey, keeps index 0, and a key above maxKey appends. In
      // between, the loop always stops, because the last key equals maxKey.
      if (key <= maxKey) {
        for (int i = 0; i < count; i++) {
          int cur = Property.clearFlags(readKey(i));
          if (cur >= key) {
            readjust = cur > key;
            insertionIndex = i;
            break;
          }
        }
      } else {
        insertionIndex = count;
      }
    }
    if (bytes == null) {
      bytes = new byte[3 * 2 * 10];
    }
    // The buffer grows by four entries once the next entry would reach its end; for example, count
    // 9 in a 60-byte buffer grows it to 84 bytes.
    if ((count + 1) * 6 >= bytes.length) {
      bytes = (byte[])ArrayUtils.copyOfLength(bytes, bytes.length + 3 * 2 * 4);
    }

    // Make a slot for the new property.
    if (insertionIndex < count && readjust) {
      System.arraycopy(
        bytes, insertionIndex * 6,
        bytes, (insertionIndex + 1) * 6,
        (count - insertionIndex) * 6);
    }
    // The stored key comes from prop.getFlags, so it carries this value's flag bits, while
    // searches compare keys with the flags cleared.
    int newKey = prop.getFlags(value);
    writeValue(insertionIndex, newValue);
    writeKey(insertionIndex, newKey);

    // Complex values are also kept whole in values, so getProperty returns the object itself.
    if (Property.isComplex(newKey)) {
      if (values == null) {
        values = new HashMap();
      }
      values.put(prop, value);
    }

    if (readjust) {
      setInstance((short)(count + 1));
    }

    updateKeyBounds();
  }
}
