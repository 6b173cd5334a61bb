/*
 * Declares a sink for laid-out text runs placed at a start x and a baseline y, bracketed by
 * beginText and endText.
 */
package com.quaridor.ext_transformer.vector;

import java.awt.font.TextLayout;

public interface TextTarget {
  void beginText();

  void drawText(String text, TextLayout layout, float xStart, float yBase);

  void endText();

  void flush();
}
