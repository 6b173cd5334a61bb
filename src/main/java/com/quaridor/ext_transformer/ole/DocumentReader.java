/*
 * Parses a compound document from a data source and builds its entry tree on the given Document,
 * all within the constructor. The header gives the sector sizes and the FAT sector list, which is
 * extended from a DIFAT chain when needed. The FAT then locates the mini-FAT and directory
 * sectors, and directory records are walked recursively from entry 0. Stream data is not read
 * here: each StreamEntry gets a DataSource that reopens the source and follows its chain on open.
 * readHeader must run first, since sectorSize feeds every later step.
 */
package com.quaridor.ext_transformer.ole;

import com.quaridor.ext_transformer.io.ByteArrayDataSource;
import com.quaridor.ext_transformer.io.DataSource;
import com.quaridor.ext_transformer.io.SeekableInput;

import java.io.EOFException;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

class DocumentReader {
    private int sectorSize, shortSectorSize, miniStreamCutoff;
    private int[] fat, miniFat;
    private SeekableInput directoryStream;
    private Document document;
    private RootEntry root;
    private DataSource source, miniStream;
    /**
     * Directory indexes already read; a second visit means a cyclic or shared link.
     */
    private Set visitedEntries = new HashSet();

    public DocumentReader(DataSource source, Document document)
      throws IOException {
        SeekableInput input = source.open();
        try {
            this.source = source;
            this.document = document;
            // Set before the first multi-byte read; SectorStreams built on this input copy it.
            input.setByteOrder(1);
            readHeader(input);
            readSectorTables(input);
            readEntry(0, null);
        } catch(DocumentException e) {
            throw e;
        } catch(EOFException e) {
            throw new DocumentException(e);
        } catch(IOException e) {
            throw e;
        } catch(Exception e) {
            throw new DocumentException(e);
        } finally {
            input.close();
        }
    }

    private void readHeader(SeekableInput input) throws IOException {
        input.seek(0);
        Signature.verify(input);
        document.setClassId(OleUtils.readClassId(input));
        document.setMinorVersion(input.readShort());
        document.setMajorVersion(input.readShort());
        short byteOrder = input.readShort();
        if (byteOrder == (short)0xfeff) {
            throw new IllegalStateException("Cannot handle big endian documents yet");
        } else if (byteOrder == (short)0xfffe) {
            // Sizes are stored as shifts: 9 gives 512-byte sectors and 6 gives 64-byte mini
            // sectors.
            sectorSize = (int)Math.pow(2, input.readShort());
            shortSectorSize = (int)Math.pow(2, input.readShort());
            if (sectorSize < 512) {
                throw new IllegalStateException("Can't handle big block sizes < 512 bytes");
            }
        } else {
            throw new IllegalStateException("Unknown byte order: " + byteOrder);
        }
    }

    private void readSectorTables(SeekableInput input) throws IOException {
        // Eight ints from offset 44 end at offset 76, where the header's list of FAT sector
        // numbers starts.
        input.seek(44);
        int fatSectors = input.readInt();
        int dirSector1 = input.readInt();
        input.readInt(); // transactionSignature
        miniStreamCutoff = input.readInt();
        int miniFatSector1 = input.readInt();
        input.readInt(); // numMiniFatSectors
        int difatSector = input.readInt();
        input.readInt(); // numDifatSectors

        // Before calling followChains, make sure these values make sense
        // to keep self-corrupted & malicious files from exploding on allocation
        if (fatSectors/4 > input.getLength() / sectorSize) {
            // the header table points outside file bounds
            throw new IllegalStateException("Corrupted OLE document");
        }

        // The header holds at most (512 - 76) / 4 = 109 FAT sector numbers, and the rest come from
        // DIFAT sectors; for example, 150 means 109 here and 41 read below. A negative count fails
        // at allocation and becomes a DocumentException.
        int sectors = Math.min((512 - 76) / 4, fatSectors);
        int todo = fatSectors - sectors;
        int[] fatRefs = new int[fatSectors];
        
        for (int i = 0; i < sectors; i++) {
            fatRefs[i] = input.readInt();
        }
        
        int offset = sectors;
        while (todo > 0) {
            // Sector n starts at sectorSize * (n + 1) because the header fills the first block;
            // SectorStream's offset of 1 applies the same shift.
            input.seek((long) sectorSize * (difatSector + 1));
            // A DIFAT sector holds sectorSize/4 - 1 references, 127 for 512 bytes, and ends with
            // the next DIFAT sector number.
            sectors = Math.min(sectorSize/4 - 1, todo);
            for (int i = 0; i < sectors; i++) {
                fatRefs[offset++] = input.readInt();
            }
            todo -= sectors;

            // no need to read the next pointer if we're done
            if (todo != 0) {
                difatSector = input.readInt();
            }
        }

        fat = readSectors(input, fatRefs);
        miniFat = readSectors(input, followChain(miniFatSector1, fat));
        directoryStream = new SectorStream(input, sectorSize,
          followChain(dirSector1, fat), 1);
    }

    private int[] readSectors(SeekableInput input, int[] refs) throws IOException {
        // An empty chain, such as a mini-FAT start of -2, gives an empty table. Otherwise each
        // sector gives sectorSize/4 ints, for example 256 for two 512-byte sectors.
        if (!(refs.length != 0)) {
            return refs;
        }
        int[] retval = new int[sectorSize * refs.length / 4];
        SeekableInput s = new SectorStream(input, sectorSize, refs, 1, retval.length*4);
        for (int i = 0; i < retval.length;) {
            retval[i++] = s.readInt();
        }
        
        return retval;
    }

    private void readEntry(int entry, DirectoryEntry parent) throws IOException {
        if (entry < 0) {
            return;
        }
        if (!visitedEntries.add(new Integer(entry))) {
            throw new IllegalStateException("Directory entry referenced more than once: " + entry);
        }
        // Directory records are 128 bytes each, addressed by index.
        directoryStream.seek(entry * 128);
        
        String name = readEntryName(directoryStream);
        final int type = directoryStream.readByte();
        directoryStream.readByte(); // color
        int sibling1 = directoryStream.readInt();
        int sibling2 = directoryStream.readInt();
        int dir = directoryStream.readInt();
        ClassId classId = OleUtils.readClassId(directoryStream);
        directoryStream.readInt(); // state
        Date creationDate = OleUtils.readFileTime(directoryStream);
        Date modifiedDate = OleUtils.readFileTime(directoryStream);
        final int startSector = directoryStream.readInt();
        final int size = directoryStream.readInt();

        // If the stream is big enough to have a sector chain, return it as such.
        DataSource source = null;
        // && binds first, so a non-empty root always uses big sectors, since its data is the mini
        // stream. Other streams use big sectors only at or above the cutoff. With a cutoff of
        // 4096, 5000 bytes uses the FAT, 100 bytes the mini stream, and 0 the empty source.
        if (entry == 0 && size != 0 || size >= miniStreamCutoff) {
            source = new DataSource() {
                public SeekableInput open() throws IOException {
                    SeekableInput stream = DocumentReader.this.source.open();
                    stream.setByteOrder(1);
                    return new SectorStream(stream, sectorSize,
                      followChain(startSector, fat), 1, size);
                }
            };
        } else if (size > 0) {
            // otherwise, return it as chain in the mini stream
            source = new DataSource() {
                public SeekableInput open() throws IOException {
                    // Mini sectors are numbered from the mini stream's start, so the offset is 0,
                    // not the header-skipping 1.
                    return new SectorStream(miniStream.open(), shortSectorSize,
                      followChain(startSector, miniFat), 0, size);
                }
            };
        } else {
            source = EMPTY_SOURCE;
        }
        
        Entry e = createEntry(type);
        if (entry == 0) {
            if (root != null) {
                throw new IllegalStateException("found more than one root");
            }
            // Entry 0 is read before any other, so miniStream is set before any small stream can
            // be opened.
            miniStream = source;
            root = (RootEntry)e;
            document.setRoot(root);
        } else {
            e.setName(name);
            // Reading the left sibling, then this entry, then the right sibling lets addEntry
            // append without re-sorting when the stored tree is already ordered.
            readEntry(sibling1, parent);
            parent.addEntry(e);
            readEntry(sibling2, parent);
        }
        
        if (e.isDirectory()) {
            DirectoryEntry d = (DirectoryEntry)e;
            d.setClassId(classId);
            d.setCreationDate(creationDate);
            d.setModifiedDate(modifiedDate);
            readEntry(dir, d);
        } else {
            ((StreamEntry)e).setSource(source);
        }
    }

    private static final DataSource EMPTY_SOURCE = new ByteArrayDataSource(new byte[0]);
    
    private static String readEntryName(SeekableInput in) throws IOException {
        byte[] buf = new byte[64];
        in.readFully(buf);
        int nameLength = in.readShort();
        // The length counts bytes plus the two-byte terminator, so 22 decodes 20 bytes, or 10
        // characters. A length under 2 gives an empty name, and one over 66 overruns the buffer
        // and ends as a DocumentException.
        return nameLength < 2 ? "" : new String(buf, 0, nameLength-2, "UTF-16LE");
    }

    private Entry createEntry(int type) throws IOException {
        switch(type) {
        case 1:
            return new DirectoryEntry();
        case 5:
            return new RootEntry();
        case 2:
            return new StreamEntry();
        default:
            throw new IllegalStateException("Bad property storage type: " + type);
        }
    }

    /*
     * Returns a list of the sectors in the chain (eg, follow each block
     * via the allocation table).
     */
    private int[] followChain(int block, int[] allocationTable) throws IOException {
        if (block == -2) {
            // a block id of -2 means it's a block with no chain
            return new int[0];
        }
        int count = 0;
        int[] retval = new int[64];
        while (true) {
            // A valid chain uses each table slot at most once, so a longer one must loop.
            if (count > allocationTable.length) {
                throw new IllegalStateException("Infinite loop in chain of size " + count);
            }
            if (count == retval.length) {
                int[] tmp = new int[retval.length * 2];
                System.arraycopy(retval, 0, tmp, 0, retval.length);
                retval = tmp;
            }
            if (block < 0 || block >= allocationTable.length) {
                throw new IllegalStateException("Bad block index: " + block);
            }
            retval[count++] = block;
            int next = allocationTable[block];
            if (next >= 0) {
                block = next;
            } else if (next == -2) {
                // nothing follows
                break;
            } else {
                // invalid block status
                throw new IllegalStateException("Bad block status: " + next);
            }
        }
        int[] tmp = new int[count];
        System.arraycopy(retval, 0, tmp, 0, count);
        return tmp;
    }
}
