/*
 * Builds a tree of binary records from a named OLE stream. Each record starts with an 8-byte
 * header: a 2-byte version/instance word, a 2-byte type and a 4-byte body size. addEntry opens a
 * cached input, seeks to an offset and reads one record with its whole subtree into the given
 * parent. Containers (version 0xF, or types that isSkippedType accepts) loop over child records
 * until their declared size is used up. Atoms read their own bodies through a PptDocument view of
 * the same input. Every record must consume exactly its declared size, and failures pass through
 * the overridable wrapError hook.
 */
package com.quaridor.ext_transformer.ppt;

import com.quaridor.ext_transformer.io.CacheSession;
import com.quaridor.ext_transformer.io.FilterDataInput;
import com.quaridor.ext_transformer.io.SeekableInput;
import com.quaridor.ext_transformer.ole.DirectoryEntry;
import com.quaridor.ext_transformer.ole.StreamEntry;
import com.quaridor.ext_transformer.util.Assert;

import java.awt.Rectangle;
import java.io.IOException;

public class BaseRecordReader implements RecordStore
{
  private DirectoryEntry storage;
  
  private RecordContainer container;
  
  private RecordDumper listener;
  
  protected AtomFactory factory;
  
  public BaseRecordReader(
      DirectoryEntry storage, RecordContainer container,
      AtomFactory factory, RecordDumper listener)
  {
    this.storage = storage;
    this.container = container;
    this.factory = factory;
    this.listener = listener;
  }
  
  public RecordContainer getRoot()
  {
    return container;
  }
  
  /**
   * Reads the record at offset and every record nested in it, attaching the result to parent. The
   * input is closed in the finally block whether the read succeeds or throws.
   */
  public Record addEntry(String entryName, long offset, RecordContainer parent) throws IOException
  {
    StreamEntry entry = storage.getStream(entryName);
    
    SeekableInput in = CacheSession.open(entry);
    try
    {
      in.seek(offset);

      return readRecordBody(entry, in, new RecordInputImpl(entry, in), parent);
    }
    finally
    {
      in.close();
    }
  }
  
  /**
   * Returns the record type at offset without parsing the record: adding 2 skips the
   * version/instance word and reads the unsigned type field.
   */
  public int getEntryIndex(String entryName, long offset) throws IOException
  {
    SeekableInput in = CacheSession.open(storage.getStream(entryName));
    try
    {
      in.seek(offset + 2);
      return in.readUnsignedShort();
    }
    finally
    {
      in.close();
    }
  }
  
  /**
   * The data-input view that atoms read from. It wraps the same SeekableInput, so bytes an atom
   * reads move the position that readRecordBody checks against the declared size.
   */
  private class RecordInputImpl
    extends FilterDataInput implements PptDocument
  {
    private StreamEntry entry;
    private SeekableInput input;
  
    public RecordInputImpl(StreamEntry entry, SeekableInput in)
    {
      super(in);
      this.entry = entry;
      this.input = in;
    }
  
    /**
     * Reads left, top, right and bottom as four ints and turns the last two into extents; for
     * example, 10, 20, 110 and 70 give x=10, y=20, width=100 and height=50.
     */
    public void setBounds(Rectangle bounds) throws IOException
    {
      bounds.x = readInt();
      bounds.y = readInt();
      bounds.width = readInt() - bounds.x;
      bounds.height = readInt() - bounds.y;
    }
  
    /**
     * Reads the record at the current position as a detached tree with no parent.
     */
    public Record getRoot() throws IOException
    {
      return readRecordBody(entry, (SeekableInput) source, this, null);
    }
    
    /**
     * Reports the current read position, not the length of the stream.
     */
    public long getSize() throws IOException
    {
      return input.getPosition();
    }
  
    public StreamEntry getOleStorage()
    {
      return entry;
    }
  }
  
  // returns the record that was read
  protected Record readRecordBody(StreamEntry entry, SeekableInput input, PptDocument doc, RecordContainer parent) throws IOException
  {
    // The record start, used for the listener and for the size check after the body is read.
    long offset = input.getPosition();
    
    int verInst = input.readUnsignedShort();
    // The low 4 bits are the version and the upper 12 bits are the instance; for example, 0x0F23
    // gives version 3 and instance 0xF2 (242).
    short version = (short) (verInst & 0x0F);
    short instance = (short) (verInst >>> 4);
    
    int type = input.readUnsignedShort();
    long size = input.readUnsignedInt();
    
    boolean container = (version == 0xF);
    
    Record record = null;
    
    try
    {
      if (container || isSkippedType(type))
      {
        record = factory.createContainer(type);
        
        Assert.assertEquals(type, record.getType());
  
        record.setInstance(instance);
        
        // The record is attached to its parent before any children are read, so the tree is built
        // top-down.
        if (parent != null)
        {
          parent.addChildAt(record, -1);
        }
        
        // Containers are reported before their children, so a dump lists the parent first; atoms
        // are reported only after their body is read.
        if (listener != null)
        {
          listener.writeRecord(record, entry, offset, size);
        }
        
        for (;;)
        {
          // The 8 counts the header. For size 40, after the header and 24 bytes of children the
          // position is offset+32, so 16 bytes remain. If a child overreads, the value goes
          // negative, the loop ends and the size check below throws.
          long dataLeft = size + 8 - (input.getPosition() - offset);
          
          if (dataLeft > 0)
          {
            readRecordBody(entry, input, doc, (RecordContainer) record);
          }
          else
          {
            break;
          }
        }
      }
      else
      {
        record = factory.createAtom(type);        
  
        Assert.assertEquals(type, record.getType());
  
        record.setInstance(instance);
        
        if (parent != null)
        {
          parent.addChildAt(record, -1);
        }
  
        ((RecordAtom)record).setVersion(version);
        
        ((RecordAtom)record).read(doc, (int) size, this);
  
        if (listener != null)
        {
          listener.writeRecord(record, entry, offset, size);
        }
      }
    
      // Applies to both containers and atoms; any shortfall or overrun becomes an
      // IllegalStateException.
      long dataRead = input.getPosition() - offset - 8;
      
      if (dataRead != size)
      {
        throw new IllegalStateException("Read " + dataRead + " bytes, expected " + size);
      }
      
      return record;
    }
    catch (Exception e)
    {
      // Each nested level catches and wraps in turn as the error unwinds. The result is rethrown
      // as an IOException or otherwise cast to RuntimeException.
      e = wrapError(e, record, entry, offset, size);
      
      if (e instanceof IOException)
      {
        throw (IOException) e;
      }
      
      throw (RuntimeException) e;
    }
  }
  
  /**
   * Hook: returning true makes a type be read as a container of child records even when its
   * version is not 0xF.
   */
  protected boolean isSkippedType(int type)
  {
    return false;
  }
  
  /**
   * Hook for adding context to a failure; this default returns the exception unchanged.
   */
  protected Exception wrapError(Exception e, Record record, StreamEntry entry, long offset, long size)
  {
    return e;
  }
}
