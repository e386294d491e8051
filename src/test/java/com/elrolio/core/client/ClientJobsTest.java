/*
 * Starts one client once for the whole class and drives it in three ways: packets sent on the mod
 * channel, ticks, and console commands. It then reads back the local player's look angles, the
 * ProtectionConfig values and the selected hotbar slot. All tests share the one static player and
 * the ProtectionConfig state, so items given and combat mode toggled in one test stay set for the
 * next.
 */
package com.elrolio.core.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrolio.core.ElroLio;
import com.elrolio.core.network.message.play.SyncProtectionConfigMessage;
import com.elrolio.core.network.message.play.TraumaPacket;
import com.elrolio.core.trauma.ProtectionConfig;
import com.elrolio.core.trauma.TraumaSeverity;
import com.elrolio.core.world.entity.extension.PlayerExtension;

import java.time.Duration;

import launcher.Launcher;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.network.NetworkDirection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 5 to 7 on one client, started as the launcher starts it. */
class ClientJobsTest {

  private static LocalPlayer player;

  @BeforeAll
  static void startClient() throws Exception {
    Launcher.start(Dist.CLIENT);
    // Read once after start; every test works on this same player object.
    player = Minecraft.m_91087_().f_91074_;
  }

  @Test
  void traumaPacketSwaysTheAimForItsTicksWithinItsStrength() {
    // The loop below expects 3 as the number of swaying ticks and 2.0 as the most either angle may
    // move in one tick.
    ElroLio.CHANNEL.sendTo(new TraumaPacket(TraumaSeverity.SEVERE, 3, 2.0F),
        NetworkDirection.PLAY_TO_CLIENT, null);

    for (int tick = 0; tick < 5; tick++) {
      float yaw = player.m_146908_();
      float pitch = player.m_146909_();
      Launcher.tick();
      if (tick < 3) {
        assertNotEquals(yaw, player.m_146908_());
        assertTrue(Math.abs(player.m_146908_() - yaw) <= 2.0F && Math.abs(player.m_146909_() - pitch) <= 2.0F);
      } else {
        // Once the ticks run out, the angles must stay exactly as they were.
        assertEquals(yaw, player.m_146908_());
        assertEquals(pitch, player.m_146909_());
      }
    }
  }

  @Test
  void protectionConfigMessageReplacesTheClientValues() {
    ElroLio.CHANNEL.sendTo(new SyncProtectionConfigMessage("{\"head\":0.5,\"chest\":0.25}"),
        NetworkDirection.PLAY_TO_CLIENT, null);
    // A tick runs between sending and reading, so the handler has a turn to apply the message.
    Launcher.tick();
    assertEquals(0.5F, ProtectionConfig.getProtection("head"));
    assertEquals(0.25F, ProtectionConfig.getProtection("chest"));

    ElroLio.CHANNEL.sendTo(new SyncProtectionConfigMessage("{\"legs\":0.75}"),
        NetworkDirection.PLAY_TO_CLIENT, null);
    Launcher.tick();
    assertEquals(0.75F, ProtectionConfig.getProtection("legs"));
    // The second message leaves out head, which now reads 0.0, so each message replaces the whole
    // table rather than merging into it.
    assertEquals(0.0F, ProtectionConfig.getProtection("head"));
  }

  @Test
  void combatModeKeyMakesTheScrollSkipEmptyHotbarSlots() {
    Inventory inventory = player.m_150109_();
    // Start at slot 0 so the slot each scroll reaches is known.
    inventory.f_35977_ = 0;
    Launcher.command("give 3 apple");
    Launcher.command("give 5 bandage");

    // The plain scroll moves against the direction: floorMod(0 - 1, 9) gives 8.
    assertEquals(8, this.scroll(1), "plain scroll while combat mode is off");

    this.pressCombatModeKey();
    assertTrue(PlayerExtension.get(player).isCombatModeEnabled());
    // With an apple in slot 3 and a bandage in slot 5, scrolling down from 8 skips the empty slots
    // to 5, then to 3, then wraps past 0 back to 5. Scrolling up from 5 passes 6 to 8 and 0 to 2
    // and reaches 3.
    assertEquals(5, this.scroll(1));
    assertEquals(3, this.scroll(1));
    assertEquals(5, this.scroll(1), "wraps below slot 0");
    assertEquals(3, this.scroll(-1), "wraps above slot 8");

    // Empties both hotbar items, so the only item left is in slot 36, outside the hotbar.
    Launcher.command("give 3 air");
    Launcher.command("give 5 air");
    Launcher.command("give 36 helmet");
    // From slot 3 this gives 2, one plain step; the timeout in scroll fails the test if the search
    // for a filled slot never ends.
    assertEquals(2, this.scroll(1), "an empty hotbar with an item elsewhere still returns");

    this.pressCombatModeKey();
    assertEquals(1, this.scroll(1));
  }

  private void pressCombatModeKey() {
    Launcher.command("key " + ClientDist.TOGGLE_COMBAT_MODE.getName());
    Launcher.tick();
  }

  private int scroll(int amount) {
    // The preemptive timeout runs the command on another thread and fails the test after 5 seconds
    // if it hangs.
    assertTimeoutPreemptively(Duration.ofSeconds(5), () -> Launcher.command("scroll " + amount));
    return player.m_150109_().f_35977_;
  }
}
