package com.quaridor.ext_transformer.ppt.logic;

/**
 * A record that carries a shape's drawing data: a shape itself, or a group whose first shape
 * describes the group.
 */
public interface DrawingDataHolder {
  ShapeWithProperties getDrawingData();
}
