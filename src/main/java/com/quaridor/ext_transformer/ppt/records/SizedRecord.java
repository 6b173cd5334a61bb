/*
 * An abstract record for an embedded blob: a header of two or four 64-bit numbers plus a
 * subclass-defined data part, followed by a payload that is referenced as a StreamSource rather
 * than loaded. read parses the header, lets readBody read the data part, skips the payload and
 * records where it sits in storage. The second constructor instead takes an existing source and
 * fills the first two numbers from a digest of its content. Bit 0 of the instance picks a 32- or
 * 16-byte header.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.io.CacheSession;
import com.quaridor.ext_transformer.io.LimitedInputStream;
import com.quaridor.ext_transformer.io.RandomAccessInputStream;
import com.quaridor.ext_transformer.io.SeekableInput;
import com.quaridor.ext_transformer.io.StreamSource;
import com.quaridor.ext_transformer.io.StreamUtils;
import com.quaridor.ext_transformer.office.ImageInfo;
import com.quaridor.ext_transformer.ole.StreamEntry;
import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class SizedRecord 
  extends RecordAtom
  implements ImageInfo {

  private long seqNumberA;
  private long seqNumberB;
  private long seqNumberC;
  private long seqNumberD;

  private StreamSource source;

  public SizedRecord(int type) {
    super(type);
    // Each listed type gets a fixed instance and any other type gets 0. Every listed value is
    // even, so none of them selects the extended header.
    switch (type) {
    case 0xF01A:
      setInstance((short)980);
      break;
    case 0xF01B:
      setInstance((short)534);
      break;
    case 0xF01C:
      setInstance((short)1346);
      break;
    case 0xF01D:
      setInstance((short)1130);
      break;
    case 0xF01E:
      setInstance((short)1760);
      break;
    case 0xF01F:
      setInstance((short)1960);
      break;
    default:
      setInstance((short)0);
    }
  }

  public SizedRecord(StreamSource source, int type)
    throws IOException {
    this(type);
    loadFrom(source);
    // The size is computed and discarded, so an IOException from it surfaces from the constructor.
    getSize();
  }

  /**
   * For example, type 0xF01A gives 2.
   */
  public int getWidth() { return getType() - 0xF018; }

  protected abstract int getDataSize();

  protected abstract void readBody(PptDocument doc)
    throws IOException;

  public abstract Dimension getSize() 
    throws IOException;

  protected int getHeaderSize() { 
    // For example, instance 981 has bit 0 set, so with a data size of 17 the header is 49 bytes.
    return getDataSize() + (hasExtendedHeader() ? 32 : 16);
  }

  protected void loadFrom(StreamSource source)
    throws IOException {
    this.source = source;
    // The digest must hold at least 16 bytes, since its first two big-endian longs are read.
    DataInputStream dis =
      new DataInputStream(
        new ByteArrayInputStream(StreamUtils.computeDigest(source)));
    seqNumberA = (long)dis.readLong();
    seqNumberB = (long)dis.readLong();
    dis.close();
  }

  public void read(PptDocument doc, int recordSize,
                   RecordStore store)
    throws IOException {
    // Taken before any byte is read, so adding the header size gives the payload's offset in the
    // storage.
    long startSeq = doc.getSize();
    seqNumberA = (long)doc.readLong();
    seqNumberB = (long)doc.readLong();
    if (hasExtendedHeader()) {
      seqNumberC = (long)doc.readLong();
      seqNumberD = (long)doc.readLong();
    }
    readBody(doc);

    // Whatever follows the header, as getHeaderSize counts it, is the payload; it is skipped
    // rather than read, and is opened lazily through source.
    int sourceSize = recordSize - getHeaderSize();
    doc.skipFully(sourceSize);
    this.source =
      new StreamOffsetSource(doc.getOleStorage(), 
                             startSeq + getHeaderSize(),
                             sourceSize);
  }

  private static class StreamOffsetSource implements StreamSource {
    private StreamEntry storage;
    private long offset;
    private int length;

    public StreamOffsetSource(StreamEntry storage, long offset, int length) {
      this.storage = storage;
      this.offset = offset;
      this.length = length;
    }

    public InputStream openStream()
      throws IOException {
      // Each call opens the storage anew and seeks, so every returned stream starts at the
      // payload's first byte and stops after length bytes.
      SeekableInput input = CacheSession.open(storage);
      input.seek(offset);
      return (new LimitedInputStream(new RandomAccessInputStream(input),
                                     (int)length));
    }

    public long getLength() { return length; }
  }

  public int getTotalSize() { 
    // Needs source to have been set by read or loadFrom first.
    return getHeaderSize() + (int)source.getLength();
  }

  public StreamSource getStream() { return source; }

  private boolean hasExtendedHeader() {
    return (getInstance() & 0x1) != 0;
  }

  public long getSeqNumberA() { return seqNumberA; }

  public long getSeqNumberB() { return seqNumberB; }
}
