// Stand-in for Minecraft's chat Component (not the game).
package net.minecraft.network.chat;

public interface Component {

  String getString();
}
