/*
 * Defines two enum constants, each fixed to one string returned by getWireValue.
 */
package com.elrolio.core.telemetry;

public enum TelemetryEnvironment {

  EXPERIMENTAL("experimental"),

  PRODUCTION("production");


  /**
   * Set once per constant by the constructor and never changed.
   */
  private final String wireValue;


  TelemetryEnvironment(final String wireValue) {
    this.wireValue = wireValue;
  }

  public String getWireValue() {
    return this.wireValue;
  }
}
