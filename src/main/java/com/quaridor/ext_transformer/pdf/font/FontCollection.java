/*
 * Opens a data source once, detects whether it is a 'ttcf' collection or a single font, and builds
 * a FontFace for each font it holds. The input is closed before returning, so every face is fully
 * parsed here.
 */
package com.quaridor.ext_transformer.pdf.font;

import com.quaridor.ext_transformer.io.DataSource;
import com.quaridor.ext_transformer.io.ObjectPrinter;
import com.quaridor.ext_transformer.io.SeekableInput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FontCollection {
  /**
   * Answers true from isExpandable only for FontCollection and FontFace objects.
   */
  private static final ObjectPrinter FONT_FILTER = new ObjectPrinter() {
    protected boolean isExpandable(Object target) {
      return (target instanceof FontCollection || target instanceof FontFace);
    }
  };

  private final List fonts;

  public FontCollection(DataSource dataSrc) throws IOException {
    SeekableInput in = dataSrc.open();
    try {
      List faces = new ArrayList();

      long offset = in.getPosition();

      int tag = in.readInt();

      if (tag == 0x74746366) { // 'ttcf'
        in.readInt();
        int count = in.readInt();
        if (count < 0) {
          throw new IOException("Malformed font collection: invalid font count " + count);
        }

        // All offsets are read before any face is built, because building a face seeks the shared
        // input away from the offset list.
        List offsets = new ArrayList();
        for (int i = 0; i < count; i++) {
          offsets.add(new Long(in.readUnsignedInt()));
        }

        for (int i = 0; i < count; i++) {
          faces.add(new FontFace(dataSrc, in, ((Long) offsets.get(i)).longValue()));
        }
      } else {
        faces.add(new FontFace(dataSrc, in, offset));
      }

      fonts = Collections.unmodifiableList(faces);
    } finally {
      in.close();
    }
  }

  public List getFonts() {
    return fonts;
  }
}
