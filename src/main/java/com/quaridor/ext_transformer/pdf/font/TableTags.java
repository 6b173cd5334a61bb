package com.quaridor.ext_transformer.pdf.font;

class TableTags {
  private TableTags() {
  }

  /**
   * The tag's four big-endian ASCII characters, e.g. 'cmap'.
   */
  static String describe(int tag) {
    char[] c = new char[4];
    for (int i = 0; i < 4; i++) {
      c[i] = (char)(0xff & (tag >>> (24 - 8 * i)));
    }
    return "'" + new String(c) + "'";
  }
}
