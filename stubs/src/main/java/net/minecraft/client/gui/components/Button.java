// Stand-in for Minecraft's Button (not the game).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {

  private final Component message;
  private final OnPress onPress;

  /**
   * Ignores position and size, which the game's Button keeps.
   */
  public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
    this.message = message;
    this.onPress = onPress;
  }

  public void m_5691_() {
    this.onPress.m_93750_(this);
  }

  public Component m_6035_() {
    return this.message;
  }

  public interface OnPress {
    void m_93750_(Button button);
  }
}
