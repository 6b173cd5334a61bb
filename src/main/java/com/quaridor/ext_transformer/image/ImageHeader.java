/*
 * Reads the first bytes of a stream to tell its image format and pixel size without decoding it.
 * read picks a parser from the two leading bytes, and each parser stores width and height and
 * calls set to record the type and mark the header recognized. The getters then report the last
 * read. An early end of stream, unknown leading bytes or a JPEG with no frame marker leave
 * recognized false, though width and height keep earlier values.
 */
package com.quaridor.ext_transformer.image;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sniffs the type and size of a JPEG (type 0), PNG (type 2) or BMP (type 3) stream.
 */
class ImageHeader {
  private boolean recognized;
  private int imageType;
  private int width;
  private int height;
  private int colorType;

  void read(InputStream stream) throws IOException {
    // Cleared first so a reused instance never reports the previous stream's result.
    recognized = false;
    colorType = 0;
    DataInputStream in = new DataInputStream(stream);
    try {
      int b0 = in.readUnsignedByte();
      int b1 = in.readUnsignedByte();
      if (b0 == 0xFF && b1 == 0xD8) {
        readJpeg(in);
      } else if (b0 == 0x89 && b1 == 'P') {
        readPng(in);
      } else if (b0 == 'B' && b1 == 'M') {
        readBmp(in);
      }
    } catch (EOFException e) {
      recognized = false;
    }
  }

  private void readJpeg(DataInputStream in) throws IOException {
    while (true) {
      int marker = in.readUnsignedByte();
      // Any byte other than 0xFF where a marker should be ends the scan unrecognized.
      if (marker != 0xFF) {
        return;
      }
      int code = in.readUnsignedByte();
      // Fill bytes of 0xFF before a marker code are skipped.
      while (code == 0xFF) {
        code = in.readUnsignedByte();
      }
      // SOI, TEM and RST0–RST7 carry no length field.
      if (code == 0xD8 || code == 0x01 || (code >= 0xD0 && code <= 0xD7)) {
        continue;
      }
      int length = in.readUnsignedShort();
      // Frame markers C0–CF, except C4, C8 and CC, hold the frame size: after the precision byte,
      // height comes before width.
      if (code >= 0xC0 && code <= 0xCF && code != 0xC4 && code != 0xC8 && code != 0xCC) {
        in.readUnsignedByte();
        height = in.readUnsignedShort();
        width = in.readUnsignedShort();
        set(0);
        return;
      }
      // The segment length counts its own two bytes, which are already read.
      in.skipBytes(length - 2);
    }
  }

  private void readPng(DataInputStream in) throws IOException {
    // After the 8-byte signature: chunk length and "IHDR", then width, height, depth, colour type.
    in.skipBytes(14);
    width = in.readInt();
    height = in.readInt();
    in.readUnsignedByte();
    colorType = in.readUnsignedByte();
    set(2);
  }

  private void readBmp(DataInputStream in) throws IOException {
    // The file header's size and offset are not trusted; the info header starts at 14.
    in.skipBytes(12);
    // BMP fields are little-endian while DataInputStream reads big-endian, hence reverseBytes.
    int size = Integer.reverseBytes(in.readInt());
    if (size == 12) {
      width = Short.reverseBytes(in.readShort()) & 0xffff;
      height = Short.reverseBytes(in.readShort()) & 0xffff;
    } else {
      width = Integer.reverseBytes(in.readInt());
      // A negative height marks top-down rows; only the magnitude is kept.
      height = Math.abs(Integer.reverseBytes(in.readInt()));
    }
    set(3);
  }

  private void set(int type) {
    imageType = type;
    recognized = true;
  }

  boolean isRecognized() {
    return recognized;
  }

  int getImageType() {
    return imageType;
  }

  int getWidth() {
    return width;
  }

  int getHeight() {
    return height;
  }

  boolean hasAlpha() {
    // PNG colour types 4 (grey with alpha) and 6 (RGB with alpha) carry an alpha channel; other
    // formats always report none.
    return imageType == 2 && (colorType == 4 || colorType == 6);
  }

  int getColorType() {
    return colorType;
  }
}
