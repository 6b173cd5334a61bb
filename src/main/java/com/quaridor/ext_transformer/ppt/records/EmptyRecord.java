/*
 * A PropertySet subtype that declares no members of its own, so it behaves exactly as PropertySet.
 */
package com.quaridor.ext_transformer.ppt.records;

public class EmptyRecord
  extends PropertySet {
}
