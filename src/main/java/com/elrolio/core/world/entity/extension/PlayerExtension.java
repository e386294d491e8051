/*
 * Attaches a combat-mode flag to each player object, created on first get; the map holds its keys
 * weakly.
 */
package com.elrolio.core.world.entity.extension;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public class PlayerExtension<E extends Player> {

  /**
   * Synchronized so that concurrent calls to get cannot corrupt the shared map.
   */
  private static final Map<Player, PlayerExtension<?>> extensions =
      Collections.synchronizedMap(new WeakHashMap<>());

  private boolean combatModeEnabled;

  @SuppressWarnings("unchecked")
  public static <E extends Player> PlayerExtension<E> get(E player) {
    // The unchecked cast holds because get is the only writer and creates each entry for its own
    // key.
    return (PlayerExtension<E>) extensions.computeIfAbsent(player, key -> new PlayerExtension<>());
  }

  public boolean isCombatModeEnabled() {
    return this.combatModeEnabled;
  }

  public void setCombatModeEnabled(boolean combatModeEnabled) {
    this.combatModeEnabled = combatModeEnabled;
  }
}
