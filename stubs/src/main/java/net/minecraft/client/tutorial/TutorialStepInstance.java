// Stand-in for Minecraft's TutorialStepInstance (not the game); nothing of it is called.
package net.minecraft.client.tutorial;

public interface TutorialStepInstance {}
