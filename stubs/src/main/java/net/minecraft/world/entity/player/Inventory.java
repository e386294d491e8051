// Stand-in for Minecraft's player Inventory (not the game): 36 item slots (0-8 the hotbar), 4 armor, 1 offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {

  public final ItemStack[] f_35974_ = filled(36);
  public final ItemStack[] f_35975_ = filled(4);
  public final ItemStack[] f_35976_ = filled(1);
  public int f_35977_;

  private static ItemStack[] filled(int size) {
    ItemStack[] stacks = new ItemStack[size];
    Arrays.fill(stacks, ItemStack.f_41583_);
    return stacks;
  }

  public ItemStack m_36056_() {
    return this.f_35977_ >= 0 && this.f_35977_ < 9 ? this.f_35974_[this.f_35977_] : ItemStack.f_41583_;
  }

  public ItemStack m_8020_(int slot) {
    return this.compartment(slot)[this.index(slot)];
  }

  public void m_6836_(int slot, ItemStack stack) {
    this.compartment(slot)[this.index(slot)] = stack;
  }

  /**
   * Slots past 40 throw here; the game's Inventory reads them as empty and ignores a set.
   */
  private ItemStack[] compartment(int slot) {
    return slot < 36 ? this.f_35974_ : slot < 40 ? this.f_35975_ : this.f_35976_;
  }

  private int index(int slot) {
    return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
  }
}
