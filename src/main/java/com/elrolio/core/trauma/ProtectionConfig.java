/*
 * Replaces the whole name-to-value map from JSON text on each apply; names never applied read as
 * 0.
 */
package com.elrolio.core.trauma;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The client's copy of the server's protection values.
 */
public class ProtectionConfig {

  private static final Gson GSON = new Gson();

  /**
   * Volatile, so a map swapped in by one thread is seen by readers on others.
   */
  private static volatile Map<String, Float> protections = Map.of();

  public static void applySerializedConfig(String serializedConfig) {
    protections = Map.copyOf(GSON.<Map<String, Float>>fromJson(serializedConfig,
        new TypeToken<Map<String, Float>>() {}.getType()));
  }

  public static float getProtection(String name) {
    return protections.getOrDefault(name, 0.0F);
  }
}
