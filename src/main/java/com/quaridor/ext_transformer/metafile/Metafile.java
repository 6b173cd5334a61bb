/*
 * Holds a stream source and its parsed header, and routes parsing to a format-specific reader
 * chosen by the header's format code. The header is read in the constructor, so the format is
 * known before any parse. Each reader is built from this object, and getStream asks the source for
 * a stream whenever it is called. renderWith hands codes 1 and 2 to WmfRecordReader, rejects 4, 6
 * and 7, and sends every other code to EmfParser. parseEmfPlus accepts only codes 4 and 5, and
 * parsePict accepts only 6 and 7.
 */
package com.quaridor.ext_transformer.metafile;

import com.quaridor.ext_transformer.io.StreamSource;

import java.io.IOException;
import java.io.InputStream;

public class Metafile {

  private MetafileHeader header;
  private StreamSource source;

  public Metafile(StreamSource source) throws IOException {
    header = new MetafileHeader(source);
    this.source = source;
  }

  /**
   * Returns the MetafileHeader for this Metafile.
   */
  public MetafileHeader getHeader() {
    return header;
  }

  public InputStream getStream() throws IOException {
    return source.openStream();
  }

  /**
   * Drives a parse of the WMF or EMF file, passing data to renderer.
   */
  public void renderWith(MetafileRenderer renderer) throws IOException {
    switch(header.getFormat()) {
      case 1:
      case 2:
        new WmfRecordReader(this).playRecords(renderer);
        break;
      case 4:
        throw new IllegalArgumentException("Metafile is EMF+ only");
      case 6:
      case 7:
        throw new IllegalArgumentException("Metafile is PICT (must be EMF or WMF)");
      default:
        new EmfParser(this).playRecords(renderer);
        break;
    }
  }

  public void parseEmfPlus(RenderSink renderer) throws IOException {
    switch(header.getFormat()) {
      case 4:
      case 5:
        new EmfPlusRecordReader(this).playRecords(renderer);
        break;
      default:
        throw new IllegalArgumentException("Metafile is not EMF+ or EMF+ Dual");
    }
  }

  public void parsePict(GdiRenderer renderer) throws IOException {
    switch(header.getFormat()) {
      case 6:
      case 7:
        new PictParser(this).parsePictOpcodes(renderer);
        break;
      default:
        throw new IllegalArgumentException("Metafile is not PICT");
    }
  }
}
