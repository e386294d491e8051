// Stand-in for Forge's ModConfig (not Forge).
package net.minecraftforge.fml.config;

public class ModConfig {

  public enum Type {
    /**
     * Forge also has CLIENT and SERVER.
     */
    COMMON
  }
}
