/*
 * Builds a java.awt Stroke from a shape's line properties. createStroke reads the width, a
 * line-kind code and both line-end codes. It picks a plain stroke, a CombinedStroke or a
 * ThickThinStroke by kind, then wraps the result in an OutlineStroke when either end gets an arrow
 * head. basicStroke converts the cap, join, miter and dash properties into a BasicStroke and is
 * used for every component stroke.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.office.PropertyAccessor;
import com.quaridor.ext_transformer.vector.CombinedStroke;
import com.quaridor.ext_transformer.vector.LineJoinShaper;
import com.quaridor.ext_transformer.vector.OutlineStroke;
import com.quaridor.ext_transformer.vector.GeometryUtils;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;

public class StrokeFactory
{
  /**
   * Dash patterns are given in whole units and scaled by the stroke width in dashArray.
   */
  private static final int[] DASH_3_1 = { 3, 1 };

  private static final int[] DASH_1_1 = { 1, 1 };

  private static final int[] DASH_3_1_1_1 = { 3, 1, 1, 1 };

  private static final int[] DASH_3_1_1_1_1_1 = { 3, 1, 1, 1, 1, 1 };

  private static final int[] DASH_1_3 = { 1, 3 };

  private static final int[] DASH_4_3 = { 4, 3 };

  private static final int[] DASH_8_3 = { 8, 3 };

  private static final int[] DASH_4_3_1_3 = { 4, 3, 1, 3 };

  private static final int[] DASH_8_3_1_3 = { 8, 3, 1, 3 };

  private static final int[] DASH_8_3_1_3_1_3 = { 8, 3, 1, 3, 1, 3 };

  private StrokeFactory()
  {
  }

  public static Stroke createStroke(PropertyAccessor paramPropertyAccessor)
  {
    // The width read from property 459 is raised to at least 1, so a zero or missing width still
    // draws.
    float f = (float)Math.max(1.0D, paramPropertyAccessor.getPoints(459));
    int i = paramPropertyAccessor.getInt(461);

    int j = paramPropertyAccessor.getInt(464);
    int k = paramPropertyAccessor.getInt(465);

    Object localObject1 = null;

    switch (i) {
    default:
      localObject1 = basicStroke(paramPropertyAccessor, f, false);
      break;
    case 1:
      // Kind 1 combines the full-width stroke with an undashed stroke one third as wide.
      localObject1 = dashedStroke(paramPropertyAccessor, f, f / 3.0F, false);

      break;
    case 3:
    case 2:
      Object localObject2 = basicStroke(paramPropertyAccessor, f, false);
      // Kinds 2 and 3 split the width into parts of 2.5/4.5 and 0.5/4.5, so a width of 9 gives 5
      // and 1.
      Object localObject3 = dashedStroke(paramPropertyAccessor, f * 2.5F / 4.5F, f * 0.5F / 4.5F, false);

      localObject1 = new ThickThinStroke((Stroke)localObject2, (Stroke)localObject3, i);
      break;
    case 4:
      // Kind 4 uses parts of 4/6 and 2/6, so a width of 6 gives 4 and 2, and the first part here
      // is also undashed.
      localObject1 = new CombinedStroke(1, basicStroke(paramPropertyAccessor, f, false), dashedStroke(paramPropertyAccessor, f * 4.0F / 6.0F, f * 2.0F / 6.0F, true));
    }

    LineJoinShaper localLineJoinShaper1 = ArrowHead.create(j, paramPropertyAccessor.getInt(467), paramPropertyAccessor.getInt(466));

    LineJoinShaper localLineJoinShaper2 = ArrowHead.create(k, paramPropertyAccessor.getInt(469), paramPropertyAccessor.getInt(468));

    // ArrowHead.create gives null for an end without an arrow, so the outline wrapper is added
    // only when at least one end needs it.
    if ((localLineJoinShaper1 != null) || (localLineJoinShaper2 != null)) {
      localObject1 = new OutlineStroke((Stroke)localObject1, localLineJoinShaper1, localLineJoinShaper2, f);
    }

    return (Stroke)localObject1;
  }

  private static class ThickThinStroke implements Stroke, com.quaridor.ext_transformer.vector.StrokeFactory
  {
    private Stroke first;
    private Stroke second;
    private int kind;

    public ThickThinStroke(Stroke paramStroke1, Stroke paramStroke2, int paramInt)
    {
      this.first = paramStroke1;
      this.second = paramStroke2;
      this.kind = paramInt;
    }

    /**
     * The second stroke's area is intersected with the path's own area for kind 3 and has it
     * removed otherwise; the first stroke's area is then XORed in.
     */
    public Shape createStrokedShape(Shape paramShape) {
      Area localArea1 = new Area(this.second.createStrokedShape(paramShape));

      if (this.kind == 3)
        localArea1.intersect(new Area(paramShape));
      else {
        localArea1.subtract(new Area(paramShape));
      }
      Area localArea2 = new Area(this.first.createStrokedShape(paramShape));

      localArea1.exclusiveOr(localArea2);
      return localArea1;
    }

    public float getWidth() {
      return GeometryUtils.getStrokeWidth(this.first);
    }

    /**
     * Rescaling keeps the ratio of the two widths: first 9 and second 1 asked for 18 gives 18 and
     * 2; asking for the current width returns this stroke.
     */
    public Stroke createStroke(float paramFloat)
    {
      float f1 = getWidth();
      if (paramFloat == f1)
      {
        return this;

      }

      float f2 = GeometryUtils.getStrokeWidth(this.second);
      Stroke localBasicStroke1 = GeometryUtils.resizeStroke(this.first, paramFloat);

      Stroke localBasicStroke2 = GeometryUtils.resizeStroke(this.second, paramFloat / f1 * f2);

      return new ThickThinStroke(localBasicStroke1, localBasicStroke2, this.kind);
    }

    public String toString() {
      String str = this.kind == 3 ? "ThinThick" : "ThickThin";
      return str + "Stroke(" + getWidth() + ")";
    }
  }

  private static Stroke dashedStroke(PropertyAccessor paramPropertyAccessor, float paramFloat1, float paramFloat2, boolean paramBoolean)
  {
    // The second component is always undashed, while the first keeps the dash property unless the
    // flag says otherwise.
    return new CombinedStroke(1, basicStroke(paramPropertyAccessor, paramFloat1, paramBoolean), basicStroke(paramPropertyAccessor, paramFloat2, true));
  }

  public static BasicStroke basicStroke(PropertyAccessor paramPropertyAccessor, float paramFloat, boolean paramBoolean)
  {
    int i = paramPropertyAccessor.getInt(471);
    int j = paramPropertyAccessor.getInt(470);
    // A true flag forces dash code 0, which makes dashArray return null and the stroke solid.
    int k = paramBoolean ? 0 : paramPropertyAccessor.getInt(462);

    // The miter limit comes from property 460 and the dash phase is always 0.
    return new BasicStroke(paramFloat, capStyle(i), joinStyle(j), paramPropertyAccessor.getFloat(460), dashArray(k, paramFloat, i), 0.0F);
  }

  private static int capStyle(int paramInt)
  {
    // Codes 0 and 1 map to CAP_ROUND and CAP_SQUARE; any other code gives CAP_BUTT.
    switch (paramInt) {
    case 0:
      return 1;
    case 1:
      return 2;
    }
    return 0;
  }

  private static int joinStyle(int paramInt)
  {
    // Code 0 maps to JOIN_BEVEL and 1 to JOIN_MITER; any other code gives JOIN_ROUND.
    switch (paramInt) {
    case 0:
      return 2;
    case 1:
      return 0;
    }
    return 1;
  }

  private static float[] dashArray(int paramInt1, float paramFloat, int paramInt2)
  {
    if (paramInt1 == 0) {
      return null;
    }

    // The pattern units are scaled by the stroke width, along with whether the cap code is 0.
    return GeometryUtils.intsToScaledFloats(dashPattern(paramInt1), paramFloat, paramInt2 == 0);
  }

  private static int[] dashPattern(int paramInt)
  {
    // Only codes 1 to 10 have patterns; dashArray handles 0, and any other code throws.
    switch (paramInt)
    {
    case 1:
      return DASH_3_1;
    case 2:
      return DASH_1_1;
    case 3:
      return DASH_3_1_1_1;
    case 4:
      return DASH_3_1_1_1_1_1;
    case 5:
      return DASH_1_3;
    case 6:
      return DASH_4_3;
    case 7:
      return DASH_8_3;
    case 8:
      return DASH_4_3_1_3;
    case 9:
      return DASH_8_3_1_3;
    case 10:
      return DASH_8_3_1_3_1_3;
    }

    throw new RuntimeException("Unknown dashing " + paramInt);
  }
}
