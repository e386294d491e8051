// Stand-in for Minecraft's Font (not the game); nothing of it is called.
package net.minecraft.client.gui;

public class Font {}
