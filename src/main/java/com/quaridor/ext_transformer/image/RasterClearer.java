/*
 * Zero-fills rectangles of a WritableRaster by writing one preallocated, all-zero row of data
 * elements into each row.
 */
package com.quaridor.ext_transformer.image;

import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class RasterClearer {
  private Object data;

  private RasterClearer(Object data) {
    this.data = data;
  }

  public void fillRows(WritableRaster r, int x, int y, int w, int h) {
    for (int i = 0; i < h; i++) {
      r.setDataElements(x, y + i, w, 1, data);
    }
  }

  public static RasterClearer forRaster(Raster r) {
    // One row covers the raster's full width, so w must not exceed it. For a byte raster 100
    // pixels wide with 4 elements per pixel, this gives a byte[400].
    int dataLen = r.getWidth() * r.getNumDataElements();
    switch (r.getTransferType()) {
      case DataBuffer.TYPE_BYTE:
        return new RasterClearer(new byte[dataLen]);
      case DataBuffer.TYPE_USHORT:
      case DataBuffer.TYPE_SHORT:
        return new RasterClearer(new short[dataLen]);
      case DataBuffer.TYPE_INT:
        return new RasterClearer(new int[dataLen]);
      case DataBuffer.TYPE_FLOAT:
        return new RasterClearer(new float[dataLen]);
      case DataBuffer.TYPE_DOUBLE:
        return new RasterClearer(new double[dataLen]);
      default:
        throw new IllegalArgumentException("Cannot create zeroer for " + r);
    }
  }
}
