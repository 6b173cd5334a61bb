/*
 * Reads each File from the iterator as a font collection and puts every face it holds into the
 * caller's map under its full name.
 */
package com.quaridor.ext_transformer.pdf;

import com.quaridor.ext_transformer.io.FileDataSource;
import com.quaridor.ext_transformer.pdf.font.FontCollection;
import com.quaridor.ext_transformer.pdf.font.FontFace;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class FontLoader {
  public static void loadFonts(Iterator fileItr, Map fonts) throws IOException {
    while (fileItr.hasNext()) {
      File file = (File) fileItr.next();
      FontCollection fontCol = new FontCollection(new FileDataSource(file));
      Iterator faceItr = fontCol.getFonts().iterator();
      while (faceItr.hasNext()) {
        FontFace userFont = (FontFace) faceItr.next();
        // A later face with an equal full name replaces the earlier entry.
        fonts.put(userFont.getFullName(), userFont);
      }
    }
  }
}
