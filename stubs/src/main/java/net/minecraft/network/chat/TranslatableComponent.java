// Stand-in for Minecraft's TranslatableComponent (not the game): the few en_us strings used, else the key, as the game shows a missing one.
package net.minecraft.network.chat;

import java.util.Map;

public record TranslatableComponent(String key) implements Component {

  private static final Map<String, String> EN_US = Map.of("gui.ok", "OK");

  @Override
  public String getString() {
    return EN_US.getOrDefault(this.key, this.key);
  }
}
