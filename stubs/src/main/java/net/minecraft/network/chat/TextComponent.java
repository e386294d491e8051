// Stand-in for Minecraft's TextComponent (not the game).
package net.minecraft.network.chat;

public record TextComponent(String text) implements Component {

  @Override
  public String getString() {
    return this.text;
  }
}
