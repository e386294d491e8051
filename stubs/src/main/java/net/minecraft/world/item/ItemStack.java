// Stand-in for Minecraft's ItemStack (not the game): one named item; air is empty, as in the game.
package net.minecraft.world.item;

public record ItemStack(String item) {

  public static final ItemStack f_41583_ = new ItemStack("air");

  public boolean m_41619_() {
    return this.item.equals("air");
  }
}
