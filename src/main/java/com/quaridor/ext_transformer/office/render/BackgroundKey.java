/*
 * Holds a background shape's id, the id of a master drawing's shape and the eight values of a
 * color map as one value object with matching equality and hash code, so two renderings of the
 * same background under the same master and palette compare equal. The color values are read once
 * in the constructor, so later changes to the color map do not change an existing key.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.office.ColorMap;
import com.quaridor.ext_transformer.office.DrawingContainer;
import com.quaridor.ext_transformer.office.Shape2;
import com.quaridor.ext_transformer.util.ArrayWrapperList;

import java.util.Arrays;

class BackgroundKey
{
  private int backgroundId;
  private int masterId;
  private int[] colors;

  public BackgroundKey(Shape2 paramShape2, DrawingContainer paramDrawingContainer, ColorMap paramColorMap)
  {
    this.backgroundId = paramShape2.getId();
    // With no master container the master id is 0, so such a key only equals another key that also
    // has no master or a master whose shape id is 0.
    this.masterId = (paramDrawingContainer != null ? paramDrawingContainer.getShape().getId() : 0);

    this.colors = new int[8];
    for (int i = 0; i < this.colors.length; i++)
      this.colors[i] = paramColorMap.getValue(i);
  }

  public int hashCode()
  {
    // The colors are left out of the hash but compared in equals, which still keeps the contract:
    // equal keys always have equal ids and thus equal hashes.
    return this.backgroundId ^ this.masterId;
  }

  public boolean equals(Object paramObject)
  {
    if (paramObject == null)
      return false;
    if (!(paramObject instanceof BackgroundKey)) {
      return false;
    }
    BackgroundKey localBackgroundKey = (BackgroundKey)paramObject;
    return (this.backgroundId == localBackgroundKey.backgroundId) && (this.masterId == localBackgroundKey.masterId) && (Arrays.equals(this.colors, localBackgroundKey.colors));
  }

  public String toString()
  {
    return "BackgroundKey{bg=" + this.backgroundId + ",master=" + this.masterId + ",colors=" + new ArrayWrapperList(this.colors) + "}";
  }
}
