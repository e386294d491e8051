// Stand-in for Forge's ClientRegistry (not Forge): the game's key mappings.
package net.minecraftforge.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.KeyMapping;

public class ClientRegistry {

  public static final List<KeyMapping> KEY_MAPPINGS = new CopyOnWriteArrayList<>();

  public static void registerKeyBinding(KeyMapping key) {
    KEY_MAPPINGS.add(key);
  }
}
