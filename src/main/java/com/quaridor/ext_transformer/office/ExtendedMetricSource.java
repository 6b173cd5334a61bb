package com.quaridor.ext_transformer.office;

/**
 * Interface for objects with queryable attributes.
 */
public interface ExtendedMetricSource extends MetricSource {
  /**
   * These flags and the level are in addition to the indexed metrics.
   */
  boolean isEnabled();
  boolean isVisible();
  int getLevel();
  int getKind();
  boolean isLocked();
}
