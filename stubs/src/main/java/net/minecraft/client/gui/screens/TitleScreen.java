// Stand-in for Minecraft's main menu (not the game).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.TextComponent;

public class TitleScreen extends Screen {

  public TitleScreen() {
    super(new TextComponent("Minecraft"));
  }

  @Override
  public boolean m_6913_() {
    return false;
  }
}
