/*
 * Adjusts shape geometry values for a frame whose aspect ratio stretches it, changing only values
 * past a limit.
 */
package com.quaridor.ext_transformer.office.render;

public abstract class ScaleAdjuster {

  private static final ScaleAdjuster identity = new ScaleAdjuster() {
        public double adjust(double value, boolean scaleH) {
          return value;
        }
      };

  public abstract double adjust(double value, boolean scaleH);

  /**
   * A ratio above 1 multiplies horizontal values at or above widthLimit, a ratio below 1 divides
   * vertical values at or above heightLimit, and anything else is unchanged; e.g. ratio 2 and
   * limit 100 turn 150 into 300 but leave 50.
   */
  public static ScaleAdjuster forScale(final int widthLimit, final int heightLimit, double ratio) {
    if (ratio > 1 && widthLimit > 0) {
      final double factor = ratio;
      return new ScaleAdjuster() {
        public double adjust(double value, boolean scaleH) {
          return scaleH && value >= widthLimit ? value * factor : value;
        }
      };
    } else if (ratio < 1 && heightLimit > 0) {
      final double factor = ratio;
      return new ScaleAdjuster() {
        public double adjust(double value, boolean scaleH) {
          return !scaleH && value >= heightLimit ? value / factor : value;
        }
      };
    } else {
      return identity;
    }
  }
}
