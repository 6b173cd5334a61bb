/*
 * A record whose body is UTF-16LE text. read keeps both the raw bytes and the decoded string,
 * setText keeps the two in step, and subclasses can change decoding by overriding decodeText.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.WrappedException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class TextRecord extends RecordAtom {
  private String text;
  private byte[] rawBytes;

  public TextRecord(int type, String text) {
    super(type);
    setText(text);
  }

  public TextRecord(int type) {
    super(type);
  }

  public void read(PptDocument doc, int recordSize,
                   RecordStore store)
    throws IOException {
    // The whole body becomes text; for example, a 10-byte body yields 5 UTF-16 code units.
    this.rawBytes = new byte[recordSize];
    doc.readFully(rawBytes);
    this.text = decodeText(rawBytes);
  }

  protected String decodeText(byte[] rawBytes)
    throws IOException {
    return new String(rawBytes, "UTF-16LE");
  }

  public String getText() { return text; }

  public void setText(String text) {
    try {
      this.text = text;
      this.rawBytes = text.getBytes("UTF-16LE");
    } catch (UnsupportedEncodingException e) {
      throw new WrappedException(e);
    }
  }

  public String toString() {
    return "TextAtom" + getType();
  }
}
