/*
 * Static helpers for record trees: adding or inserting children in bulk, detaching or copying
 * records, building slash-separated paths, dumping a record's header fields plus an atom's raw
 * bytes, and walking a type path while creating missing records through an AtomFactory. dumpRecord
 * uses getPath for its first line. findContainer and findOrCreateAtom both delegate to
 * findOrCreate, which looks up each step with RecordTreeUtils.findChild.
 */
package com.quaridor.ext_transformer.ppt;

import com.quaridor.ext_transformer.io.HexDumper;
import com.quaridor.ext_transformer.io.ObjectPrinter;
import com.quaridor.ext_transformer.io.SeekableInput;
import com.quaridor.ext_transformer.ole.StreamEntry;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecordUtils {
    /**
     * Not instantiable; every member is static.
     */
    private RecordUtils() {
    }

    /**
     * Adds all of the specified children to a record container.
     * @param parent the container
     * @param children a collection of records
     */
    public static void addAll(RecordContainer parent, Collection children) {
        for (Iterator i = children.iterator(); i.hasNext();) {
            parent.addChild((Record) i.next());
        }
    }

    public static void insertAll(RecordContainer parent, Collection children, int index) {
        for (Iterator i = children.iterator(); i.hasNext();) {
            // The index advances per child so the collection's order is kept: inserting [A, B] at
            // 2 passes A with index 2 and B with index 3.
            parent.insertChildAt((Record) i.next(), index++);
        }
    }

    /**
     * Returns the specified record removed from its parent, or a detached copy of it.
     */
    public static Record detachOrCopy(Record record, boolean detach) {
        if (detach) {
            // Detaching changes the source tree, while the copy branch leaves it untouched.
            record.removeFromParent();
            return record;
        } else {
            return record.copyDetached();
        }
    }

    public static List detachOrCopyAll(Collection records, boolean detach) {
        // The result keeps the input's iteration order, one detached or copied record per input
        // record.
        List list = new ArrayList(records.size());
        for (Iterator i = records.iterator(); i.hasNext();) {
            list.add(detachOrCopy((Record) i.next(), detach));
        }
        return list;
    }

    public static String getPath(Record rec, Map cache) {
        int recType = rec.getType();
        // Type -1 marks the root container, so the root adds no segment and the recursion stops
        // there.
        if (recType == -1) {
            return "";
        }
        String path = null;
        // The cache is optional and keyed by record; reusing one map across calls saves
        // recomputing ancestor paths.
        if (cache != null) {
            path = (String) cache.get(rec);
        }
        if (path == null) {
            RecordContainer parent = rec.getParent();
            String prefix = "";
            int count = 0;
            // A record without a parent still gets a leading slash: its path is "/" plus its type
            // name.
            if (parent != null) {
                prefix = getPath(parent, cache);
                // Counts earlier siblings of the same type; if the record is not among the
                // children, every same-type child is counted.
                for (Iterator i = parent.getChildren().iterator(); i.hasNext();) {
                    Record sib = (Record) i.next();
                    if (sib == rec) {
                        break;
                    }
                    if (sib.getType() == recType) {
                        count++;
                    }
                }
            }
            path = prefix + "/" + RecordTypeNames.getInstance().getTypeName(recType);
            // The index is 1-based and left out for the first occurrence: with two earlier
            // same-type siblings, count is 2 and the segment ends in "[3]".
            if (count > 0) {
                path = path + "[" + (count + 1) + "]";
            }
            if (cache != null) {
                cache.put(rec, path);
            }
        }
        return path;
    }

    public static void dumpRecord(Writer writer, Record rec, StreamEntry parent, long offset,
                                  long size, ObjectPrinter printer) throws IOException {
        writer.write("\tPath: " + getPath(rec, null) + "\n");
        writer.write("\tType: " + rec.getType() + " (0x" + Integer.toHexString(rec.getType())
                + ")  Instance: "
                + rec.getInstance());
        if (rec instanceof RecordAtom) {
            writer.write("  Version: " + ((RecordAtom) rec).getVersion());
        }
        writer.write("  Offset: " + offset + " (0x" + Long.toHexString(offset) + ")  Size: "
                + size + "\n");
        writer.flush();
        // The printer is optional and is switched to hex numbers with a tab prefix before it
        // prints the record.
        if (printer != null) {
            printer.setHexNumbers(true);
            printer.setPrefix("\t");
            printer.write(writer, rec);
        }
        // Only atoms get a raw byte dump; containers show only the header lines.
        if (!rec.isContainer()) {
            SeekableInput input = parent.open();
            try {
                HexDumper dumper = new HexDumper();
                dumper.setAlignToLine(false);
                dumper.setLinePrefix("\t");
                input.seek(offset);
                // Dumps size + 8 bytes from offset, e.g. a size of 16 dumps 24 bytes; the long sum
                // is cast to int.
                dumper.dump(writer, input, (int) (size + 8L), offset);
            } finally {
                // The stream is closed even if seeking or dumping fails.
                input.close();
            }
        }
        writer.flush();
    }

    public static RecordContainer findContainer(RecordContainer parent, int[] path,
                                                AtomFactory factory) {
        return (RecordContainer) findOrCreate(parent, path, factory, false);
    }

    public static RecordAtom findOrCreateAtom(RecordContainer parent, int[] path,
                                              AtomFactory factory) {
        return (RecordAtom) findOrCreate(parent, path, factory, true);
    }

    private static Record findOrCreate(RecordContainer parent, int[] path, AtomFactory factory,
                                       boolean findAtom) {
        RecordTypeFilter filter = new RecordTypeFilter(0);
        Record cur = parent;
        // Steps through path one type at a time, e.g. {A, B} with A present and B missing finds A,
        // then creates B and adds it under A.
        for (int i = 0, n = path.length - 1; i <= n; i++) {
            // Each record found on the way must be a container, or this cast fails.
            RecordContainer container = (RecordContainer) cur;
            filter.type = path[i];
            cur = RecordTreeUtils.findChild(container, filter);
            if (cur == null) {
                // Only the last step of findOrCreateAtom creates an atom; findContainer creates
                // containers at every step, including the last.
                if (findAtom && i == n) {
                    cur = factory.createAtom(path[i]);
                } else {
                    cur = factory.createContainer(path[i]);
                }
                // A created record is appended after the existing children, so the next step
                // searches it.
                container.addChild(cur);
            }
        }
        // An empty path returns the starting parent unchanged.
        return cur;
    }

}
