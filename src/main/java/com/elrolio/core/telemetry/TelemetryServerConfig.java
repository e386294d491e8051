/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.elrolio.core.telemetry;

public class TelemetryServerConfig {
}
