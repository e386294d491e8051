/*
 * Handles client-only input and state at the end of each client tick. Each queued press of the key
 * flips the player's combat-mode flag. While ticks received from a trauma packet remain, it adds a
 * random offset to two of the player's values through their getter and setter pairs. handleTrauma
 * overwrites the countdown and strength, so a new packet replaces any sway still running rather
 * than adding to it.
 */
package com.elrolio.core.client;

import com.elrolio.core.client.updater.ClientUpdateEventHandler;
import com.elrolio.core.network.message.play.TraumaPacket;
import com.elrolio.core.world.entity.extension.PlayerExtension;

import java.util.Random;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

public class ClientDist {

  public static final KeyMapping TOGGLE_COMBAT_MODE =
      new KeyMapping("key.toggle_combat_mode", GLFW.GLFW_KEY_Z, "key.categories.elrolio");

  private final Random random = new Random();

  private int aimSwayTicks;
  private float aimSwayStrength;

  public ClientDist() {
    MinecraftForge.EVENT_BUS.register(new ClientUpdateEventHandler());
    MinecraftForge.EVENT_BUS.register(this);
    ClientRegistry.registerKeyBinding(TOGGLE_COMBAT_MODE);
  }

  public void handleTrauma(TraumaPacket packet) {
    this.aimSwayTicks = packet.aimSwayTicks();
    this.aimSwayStrength = packet.aimSwayStrength();
  }

  @SubscribeEvent
  public void handleClientTick(TickEvent.ClientTickEvent event) {
    // Each tick posts the event in both phases, so acting only on END keeps each step to once per
    // tick.
    if (event.phase != TickEvent.Phase.END) {
      return;
    }

    LocalPlayer player = Minecraft.m_91087_().f_91074_;
    // With no player the method returns early, so the sway countdown only advances while a player
    // exists.
    if (player == null) {
      return;
    }

    // A loop, not an if, so every press queued since the last tick flips the flag; two presses
    // leave it unchanged.
    while (TOGGLE_COMBAT_MODE.m_90859_()) {
      PlayerExtension<LocalPlayer> extension = PlayerExtension.get(player);
      extension.setCombatModeEnabled(!extension.isCombatModeEnabled());
    }

    if (this.aimSwayTicks > 0) {
      this.aimSwayTicks--;
      player.m_146922_(player.m_146908_() + this.randomSway());
      player.m_146926_(player.m_146909_() + this.randomSway());
    }
  }

  private float randomSway() {
    // nextFloat gives a value in [0, 1), so the offset lies in [-strength, strength); for strength
    // 2.0 and a draw of 0.75, it is (1.5 - 1) * 2 = 1.0.
    return (this.random.nextFloat() * 2.0F - 1.0F) * this.aimSwayStrength;
  }
}
