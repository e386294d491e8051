/*
 * Four ordered levels; fromOrdinal throws for an index outside 0 to 3.
 */
package com.elrolio.core.trauma;

public enum TraumaSeverity {

  NONE,
  LIGHT,
  MODERATE,
  SEVERE;

  public static TraumaSeverity fromOrdinal(int ordinal) {
    return values()[ordinal];
  }
}
