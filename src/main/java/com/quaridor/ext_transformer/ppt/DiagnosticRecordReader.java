/*
 * Extends the record reader so that, in debug mode, a failed read carries a text dump of the
 * failing record. The dump is written through a LimitedWriter capped at 4096 and attached as the
 * details of a DocumentException, wrapping the error first when it is of another type.
 */
package com.quaridor.ext_transformer.ppt;

import com.quaridor.ext_transformer.io.LimitedWriter;
import com.quaridor.ext_transformer.io.ObjectPrinter;
import com.quaridor.ext_transformer.ole.DirectoryEntry;
import com.quaridor.ext_transformer.ole.StreamEntry;
import com.quaridor.ext_transformer.office.DocumentException;
import com.quaridor.ext_transformer.util.Platform;

import java.io.EOFException;
import java.io.StringWriter;

public class DiagnosticRecordReader extends BaseRecordReader
{
  private ObjectPrinter dumpOptions; 
  
  public DiagnosticRecordReader(
    DirectoryEntry storage, RecordContainer container,
    AtomFactory factory, RecordDumper listener, ObjectPrinter dumpOptions)
  {
    super(storage, container, factory, listener);

    this.dumpOptions = dumpOptions;
  }
  
  /**
   * Returns e untouched when details are already set, so outer levels of the recursive read keep
   * the dump of the innermost record that failed.
   */
  protected Exception wrapError(Exception e, Record record, StreamEntry entry, long offset, long size)
  {
    if (!Platform.debug)
    {
      return e;
    }
    
    if (e instanceof DocumentException && ((DocumentException) e).getDetails() != null)
    {
      return e;
    }
    
    StringWriter details = new StringWriter();
    
    try
    {
      // write only 4kb of document
      RecordUtils.dumpRecord(new LimitedWriter(details, 4096L), record, entry, offset, size, dumpOptions);
    }
    catch (EOFException eofe)
    {
      // An EOFException ends the dump early; the marker shows that the text was cut short.
      details.write("...more...");
    }
    catch (Exception ee)
    {
      // ignore
    }
    
    String text = details.toString();
    
    // Any exception that is not a DocumentException is wrapped so the details have somewhere to
    // go.
    if (!(e instanceof DocumentException))
    {
      e = new DocumentException(e);
    }
    
    ((DocumentException) e).setDetails(text);
    
    return e;
  }
}
