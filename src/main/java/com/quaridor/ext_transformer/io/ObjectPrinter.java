/*
 * Pretty-prints an object graph as indented text. write resets the visited set and starts
 * writeValue, which dispatches on type: maps go to writeMap with sorted, aligned keys;
 * collections, arrays, iterators and enumerations go to writeCollection; tree nodes and expandable
 * objects go to writeReference, which turns bean properties into a map and guards against cycles.
 * Subclasses shape the output through preprocess, isExpandable, formatScalar and shouldInclude.
 * visited is instance state reset by each write, so one instance prints one graph at a time.
 */
package com.quaridor.ext_transformer.io;

import com.quaridor.ext_transformer.util.ArrayWrapperList;
import com.quaridor.ext_transformer.util.BeanProperties;
import com.quaridor.ext_transformer.util.CollectionUtils;
import com.quaridor.ext_transformer.util.Predicate;
import com.quaridor.ext_transformer.util.StringUtils;
import com.quaridor.ext_transformer.util.WrappedException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class ObjectPrinter implements Comparator {

    /**
     * Holds the objects on the current expansion path, compared by equals and hashCode; entries
     * are removed after printing, so only a true cycle prints as a circular reference.
     */
    private Set visited;

    /**
     * Tree nodes are printed through writeReference as this wrapper, not as the node itself.
     */
    private static class TreeNodeWrapper {
        private DefaultMutableTreeNode node;

        public TreeNodeWrapper(DefaultMutableTreeNode node) {
            this.node = node;
        }
    }

    private String prefix = "";
    private String indentUnit = "    ";

    /**
     * Object arrays and primitive arrays use these brackets, while Collection, Iterator and
     * Enumeration values use mapDelimiters.
     */
    private char[] listDelimiters = { '[', ']' };
    private char[] mapDelimiters = { '{', '}' };

    private boolean hexNumbers = false;
    /**
     * When set, byte arrays are printed as a hex dump inside braces instead of as a list of
     * numbers.
     */
    private HexDumper hexDumper;
    private String newline = System.getProperty("line.separator");
    /**
     * Caps the elements printed for collections of two or more; the rest show as a single "..."
     * line.
     */
    private int maxItems = Integer.MAX_VALUE;

    /**
     * Builds an unmodifiable set for subclasses, for example to hold property names for
     * shouldInclude.
     */
    protected static Set setOf(String[] strings) {
        return Collections.unmodifiableSet(new HashSet(Arrays.asList(strings)));
    }

    public void setHexNumbers(boolean hexNumbers) {
        this.hexNumbers = hexNumbers;
    }

    public void setPrefix(String prefix) {
        if (prefix == null) {
            prefix = "";
        }
        this.prefix = prefix;
    }

    /**
     * Comparable keys sort before other keys, grouped by class name and ordered by compareTo
     * within one class. Pairs that are both not Comparable compare as equal. Collections.sort is
     * stable, so such keys keep their map order.
     */
    public int compare(Object o1, Object o2) {
        boolean c1 = o1 instanceof Comparable;
        boolean c2 = o2 instanceof Comparable;
        if (c1 && c2) {
            if (o1.getClass() != o2.getClass()) {
                // Different classes are ordered by class name, so Integer keys print before String
                // keys.
                return o1.getClass().getName().compareTo(o2.getClass().getName());
            }
            return ((Comparable)o1).compareTo(o2);
        }
        if (c1 != c2) {
            return c1 ? -1 : 1;
        }
        return 0;
    }

    public void write(Writer writer, Object o) throws IOException {
        writeRoot(writer, o, false);
    }

    /**
     * isSource forces property expansion of the root; write always passes false. visited is reset
     * here, so a failure in an earlier write does not leave stale entries.
     */
    private void writeRoot(Writer writer, Object o, boolean isSource) throws IOException {
        Writer out = writer;
        visited = new HashSet();
        writeIndent(out, 0);
        if (isSource) {
            writeReference(out, o, 0);
        } else {
            writeValue(out, o, 0);
        }
        out.write(newline);
        out.flush();
    }

    /**
     * Applied to every value, including map keys, because keys are also rendered through
     * writeValue.
     */
    protected Object preprocess(Object object) {
        return object;
    }

    /**
     * By default, only DataSourceMarker instances are expanded into property maps.
     */
    protected boolean isExpandable(Object object) {
        return object instanceof DataSourceMarker;
    }

    /**
     * Receives only non-null values that no earlier branch of writeValue handled.
     */
    protected String formatScalar(Object object) {
        return object.toString();
    }

    private void writeIndent(Writer out, int level) throws IOException {
        out.write(prefix);
        for (int i = 0; i < level; i++) {
            out.write(indentUnit);
        }
    }

    /**
     * Same text as writeIndent, returned as a string so it can serve as the hex dumper's line
     * prefix.
     */
    private String indentString(int level) {
        StringBuffer sb = new StringBuffer(prefix.length() + level * indentUnit.length());
        sb.append(prefix);
        for (int i = 0; i < level; i++) {
            sb.append(indentUnit);
        }
        return sb.toString();
    }

    /**
     * Writes hex text from StringUtils.toPaddedHex sized to bytes, followed by the decimal value
     * in parentheses; a Short passes 2 and a Long passes 8.
     */
    private static void writeNumber(Writer writer, Number number, int bytes) throws IOException {
        String hexValue = StringUtils.toPaddedHex(number.longValue(), bytes);
        writer.write(new StringBuffer().append(hexValue).append(" (").append(number).append(")").toString());
    }

    /**
     * The order of checks matters: Map is tested before Collection, Object[] before other arrays
     * (primitive arrays go through ArrayWrapperList), and isExpandable only after all container
     * types, so an expandable Map still prints as a map.
     */
    private void writeValue(Writer writer, Object object, int indent) throws IOException {
        Object o = preprocess(object);
        if (o == null) {
            writer.write("null");
        } else if (o instanceof String) {
            String quoted = StringUtils.quote(o.toString());
            writer.write(quoted);
        } else if (o instanceof Number) {
            if (hexNumbers) {
                if (o instanceof Integer) {
                    writeNumber(writer, (Number)o, 4);
                } else if (o instanceof Byte) {
                    writeNumber(writer, (Number)o, 1);
                } else if (o instanceof Long) {
                    writeNumber(writer, (Number)o, 8);
                } else if (o instanceof Short) {
                    writeNumber(writer, (Number)o, 2);
                } else {
                    // Other Number types, such as Double, print in decimal even in hex mode.
                    writer.write(o.toString());
                }
            } else {
                writer.write(o.toString());
            }
        } else if (o instanceof Map) {
            writeMap(writer, (Map)o, indent);
        } else if (o instanceof Collection) {
            writeCollection(writer, (Collection)o, indent, mapDelimiters);
        } else if (o instanceof Object[]) {
            Object[] objs = (Object[])o;
            writeCollection(writer, Arrays.asList(objs), indent, listDelimiters);
        } else if (o instanceof Iterator) {
            // Copying into a list consumes the iterator, and the enumeration below, so they cannot
            // be read again afterwards.
            writeCollection(writer, CollectionUtils.toList((Iterator)o), indent, mapDelimiters);
        } else if (o instanceof Enumeration) {
            writeCollection(writer, CollectionUtils.toList((Enumeration)o), indent, mapDelimiters);
        } else if (o.getClass().isArray()) {
            if (o instanceof byte[] && hexDumper != null) {
                byte[] bytes = (byte[])o;
                writer.write('{');
                writer.write(newline);
                // Dump lines sit one level deeper than the closing brace written below.
                hexDumper.setLinePrefix(indentString(indent + 1));
                hexDumper.dump(writer, new DataInputStream(new ByteArrayInputStream(bytes)), bytes.length, 0L);
                writeIndent(writer, indent);
                writer.write('}');
            } else {
                writeCollection(writer, new ArrayWrapperList(o), indent, listDelimiters);
            }
        } else if (o instanceof DefaultMutableTreeNode) {
            writeReference(writer, new TreeNodeWrapper((DefaultMutableTreeNode)o), indent);
        } else if (isExpandable(o)) {
            writeReference(writer, o, indent);
        } else {
            writer.write(formatScalar(o));
        }
    }

    /**
     * Adding before recursion and removing afterwards means an object shared by two branches
     * prints in full each time, while one reached again along its own path prints as a circular
     * reference.
     */
    private void writeReference(Writer writer, Object o, int indent) throws IOException {
        if (visited.contains(o)) {
            writer.write("<circular reference>");
        } else {
            visited.add(o);
            Map props = extractProperties(o);
            writeMap(writer, props, indent);
            visited.remove(o);
        }
    }

    protected boolean shouldInclude(Object object, String propertyName) {
        return true;
    }

    /**
     * The filter passes the owning object and each property name to shouldInclude. Checked
     * failures are wrapped in WrappedException, which callers of write see as an unchecked
     * exception.
     */
    private Map extractProperties(final Object object) {
        try {
            return BeanProperties.getProperties(object, new Predicate() {
                public boolean test(Object key) {
                    return shouldInclude(object, (String)key);
                }
            });
        } catch (Exception ex) {
            throw new WrappedException(ex);
        }
    }

    /**
     * Renders every key first, to find the widest key text and pad the others so the colons line
     * up: with keys rendering to 3 and 5 characters, the shorter one gets two spaces.
     */
    private void writeMap(Writer writer, Map map, int indent) throws IOException {
        int keyWidth = 0;
        List keys = new LinkedList();
        keys.addAll(map.keySet());
        // Maps with a defined iteration order keep it; others are sorted by key.
        if (!(map instanceof SortedMap) && !map.getClass().getName().equals("java.util.LinkedHashMap")) {
            Collections.sort(keys, this);
        }
        Map idMap = new HashMap();
        for (Iterator i = keys.iterator(); i.hasNext();) {
            Object key = i.next();
            StringWriter sbw = new StringWriter(100);
            // Keys that are themselves containers render at the map's own indent level.
            writeValue(sbw, key, indent);
            String keyString = sbw.toString();
            keyWidth = Math.max(keyWidth, keyString.length());
            idMap.put(key, keyString);
        }

        if (keys.size() == 0) {
            writer.write("{}");
        } else if (keys.size() == 1) {
            writer.write("{ ");
            Object key = keys.get(0);
            String keyString = (String)idMap.get(key);
            writer.write(keyString);
            writer.write(" : ");
            writeValue(writer, map.get(key), indent);
            writer.write(" }");
        } else {
            writer.write("{");
            writer.write(newline);
            indent++;
            for (Iterator i = keys.iterator(); i.hasNext();) {
                Object key = i.next();
                String keyString = (String)idMap.get(key);
                writeIndent(writer, indent);
                writer.write(keyString);
                int w = keyString.length();
                while (w < keyWidth) {
                    writer.write(' ');
                    w++;
                }
                writer.write(" : ");
                writeValue(writer, map.get(key), indent);
                // Every entry except the last is followed by a comma.
                if (i.hasNext()) {
                    writer.write(",");
                }
                writer.write(newline);
            }
            indent--;
            writeIndent(writer, indent);
            writer.write("}");
        }
    }

    private void writeCollection(Writer writer, Collection collection, int indent, char[] delimiters) throws IOException {
        if (collection.size() == 0) {
            // An empty collection prints both delimiters together, such as "[]".
            writer.write(delimiters);
        } else if (collection.size() == 1) {
            writer.write(delimiters[0]);
            writer.write(" ");
            writeValue(writer, collection.iterator().next(), indent);
            writer.write(" ");
            writer.write(delimiters[1]);
        } else {
            writer.write(delimiters[0]);
            writer.write(newline);
            indent++;
            Iterator iter = collection.iterator();
            int count = 0;
            // Calling next before any hasNext check is valid because this branch has at least two
            // elements. The loop stops after the last element or once count reaches maxItems.
            while (true) {
                count++;
                Object each = iter.next();
                writeIndent(writer, indent);
                writeValue(writer, each, indent);
                if (!iter.hasNext())
                    break;
                if (count >= maxItems)
                    break;
                writer.write(",");
                writer.write(newline);
            }
            // The loop writes newlines only between elements, so the last printed element still
            // needs one.
            writer.write(newline);
            // Elements remain only if maxItems stopped the loop: with maxItems 3 and five
            // elements, three are printed, then "...".
            if (iter.hasNext()) {
                writeIndent(writer, indent);
                writer.write("...");
                writer.write(newline);
            }
            indent--;
            writeIndent(writer, indent);
            writer.write(delimiters[1]);
        }
    }
}
