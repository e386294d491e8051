// Stand-in for Minecraft's Player (not the game).
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;

public abstract class Player extends Entity {

  private final Inventory inventory = new Inventory();

  public Inventory m_150109_() {
    return this.inventory;
  }
}
