// Stand-in for Minecraft's LocalPlayer (not the game), with the hotbar scroll that LocalPlayerMixin injects into.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {

  /** The plain scroll: the selected slot moves against the scroll, wrapping around 0..8. */
  public void selectHotbarSlot(double direction) {
    Inventory inventory = this.m_150109_();
    // Minecraft's own scroll does this in Inventory, not LocalPlayer.
    inventory.f_35977_ = Math.floorMod(inventory.f_35977_ - (int) Math.signum(direction), 9);
  }
}
