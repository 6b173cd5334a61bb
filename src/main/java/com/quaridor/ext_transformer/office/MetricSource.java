package com.quaridor.ext_transformer.office;

/**
 * Interface for objects with queryable attributes.
 * 
 */
public interface MetricSource {
  /**
   * Returns the number of values.
   */
  int getCount();

  /**
   * Returns the integer value at ix.
   */
  int getMetric(int ix);
}
