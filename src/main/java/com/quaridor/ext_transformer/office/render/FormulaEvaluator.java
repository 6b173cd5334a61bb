/*
 * Turns an array of encoded coordinates into doubles, where each entry is either a literal value
 * scaled by a ScaleAdjuster or a reference into a formula table. The table stores four shorts per
 * node: an opcode word, then three arguments. evaluateAll walks the entries, evaluateNode resolves
 * a node's arguments recursively (literal, nested node or property value), and applyFunction
 * combines the three resolved arguments by the opcode's low byte. A per-call flag array detects
 * cycles between nodes.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.office.PropertyAccessor;

class FormulaEvaluator
{
  private FormulaEvaluator()
  {
  }

  public static double[] evaluateAll(int[] paramArrayOfInt, short[] paramArrayOfShort, PropertyAccessor paramPropertyAccessor, ScaleAdjuster paramScaleAdjuster)
  {
    double[] arrayOfDouble = new double[paramArrayOfInt.length];

    for (int i = 0; i < arrayOfDouble.length; i++) {
      // a set high bit marks a reference to a formula node in the low 16 bits
      if ((paramArrayOfInt[i] & 0xFFFF0000) == -2147483648) {
        int k = paramArrayOfInt[i] & 0xFFFF;
        arrayOfDouble[i] = evaluateNode(paramArrayOfShort, paramPropertyAccessor, paramScaleAdjuster, k);
      }
      else
      {
        int j = paramArrayOfInt[i];
        // Even indices pass true and odd ones pass false, so consecutive entries are adjusted as
        // alternating pairs.
        arrayOfDouble[i] = paramScaleAdjuster.adjust(j, i % 2 == 0);
      }
    }
    return arrayOfDouble;
  }

  private static double evaluateNode(short[] paramArrayOfShort, PropertyAccessor paramPropertyAccessor, ScaleAdjuster paramScaleAdjuster, int paramInt) {
    // One flag per four-short node, shared by the whole recursion for this top-level entry.
    return evaluateNode(paramArrayOfShort, paramPropertyAccessor, paramScaleAdjuster, paramInt, new boolean[paramArrayOfShort.length / 4]);
  }

  private static double evaluateNode(short[] paramArrayOfShort, PropertyAccessor paramPropertyAccessor, ScaleAdjuster paramScaleAdjuster, int paramInt, boolean[] paramArrayOfBoolean) {
    int i = paramInt * 4;
    // Node n occupies shorts 4n to 4n+3, so node 5 needs a table of at least 24 shorts.
    if ((paramInt < 0) || (i + 3 >= paramArrayOfShort.length))
      throw new RuntimeException("Unknown formula " + paramInt);
    // The flag is set only while a node is being evaluated and is cleared again at the end, so a
    // node reused in two separate branches is fine and only a node that reaches itself throws.
    if (paramArrayOfBoolean[paramInt])
      throw new RuntimeException("Circular formula " + paramInt);
    paramArrayOfBoolean[paramInt] = true;
    short s = paramArrayOfShort[i];
    double[] arrayOfDouble = new double[3];
    for (int j = 0; j < 3; j++) {
      int k = paramArrayOfShort[(i + 1 + j)] & 0xFFFF;
      double d = k;
      // Bit 13+j of the opcode word (8192, 16384, 32768) marks argument j as non-literal; bit
      // 0x400 of the argument then chooses a nested node in its low 8 bits over a property lookup.
      if ((s & 8192 << j) != 0) {
        if ((k & 0x400) != 0) {
          d = evaluateNode(paramArrayOfShort, paramPropertyAccessor, paramScaleAdjuster, k & 0xFF, paramArrayOfBoolean);
        }
        else
        {
          d = paramPropertyAccessor.getDouble(k);
          // Only properties 322 and 323 are passed through the scale adjuster, with 322 getting
          // true.
          switch (k) {
          case 322:
          case 323:
            d = paramScaleAdjuster.adjust(d, k == 322);
          }
        }
      }
      arrayOfDouble[j] = d;
    }
    paramArrayOfBoolean[paramInt] = false;
    return applyFunction(s & 0xFF, arrayOfDouble[0], arrayOfDouble[1], arrayOfDouble[2]);
  }

  public static double applyFunction(int paramInt, double paramDouble1, double paramDouble2, double paramDouble3)
  {
    switch (paramInt) {
    case 6:
      return paramDouble1 > 0.0D ? paramDouble2 : paramDouble3;
    case 0:
      return paramDouble1 + paramDouble2 - paramDouble3;
    case 1:
      // A zero factor or divisor is treated as 1, so 10 * 0 / 5 gives 2 rather than 0, and 10 * 4
      // / 0 gives 40.
      return paramDouble1 * nonZero(paramDouble2) / nonZero(paramDouble3);
    case 2:
      return (paramDouble1 + paramDouble2) / 2.0D;
    case 3:
      return Math.abs(paramDouble1);
    case 4:
      return Math.min(paramDouble1, paramDouble2);
    case 5:
      return Math.max(paramDouble1, paramDouble2);
    case 7:
      return Math.sqrt(paramDouble1 * paramDouble1 + paramDouble2 * paramDouble2 + paramDouble3 * paramDouble3);
    case 11:
      return paramDouble1 * Math.cos(Math.atan2(paramDouble3, paramDouble2));
    case 10:
      // Angles are in 1/65536 degree, so b = 90 * 65536 yields cos 90° and a result near 0; the
      // constant is π/180.
      return paramDouble1 * Math.cos(paramDouble2 / 65536.0D * 0.017453292519943295D);
    case 9:
      return paramDouble1 * Math.sin(paramDouble2 / 65536.0D * 0.017453292519943295D);
    case 12:
      return paramDouble1 * Math.sin(Math.atan2(paramDouble3, paramDouble2));
    case 13:
      return Math.sqrt(paramDouble1);
    case 16:
      return paramDouble1 * Math.tan(paramDouble2 / 65536.0D * 0.017453292519943295D);
    case 8:
      // The angle is returned in the same 1/65536-degree units the sine and cosine opcodes accept.
      return 65536.0D * Math.atan2(paramDouble2, paramDouble1) / 0.017453292519943295D;
    case 15:
      // A zero b skips the division and returns a unchanged.
      if (paramDouble2 == 0.0D)
        return paramDouble1;
      double d = paramDouble1 / paramDouble2;
      return paramDouble3 * Math.sqrt(1.0D - d * d);
    case 14:
      // Equals a + (b - c) * 65536, for example 1 + (3 - 2) * 65536 = 65537.
      return paramDouble1 + paramDouble2 * 65536.0D - paramDouble3 * 65536.0D;
    }

    throw new RuntimeException("Unknown function " + paramInt);
  }

  private static double nonZero(double paramDouble)
  {
    return paramDouble == 0.0D ? 1.0D : paramDouble;
  }
}
