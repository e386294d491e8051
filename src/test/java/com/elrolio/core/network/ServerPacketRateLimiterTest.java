/*
 * Checks ServerPacketRateLimiter.allow: one count per player and key within a 60-second window,
 * one cap across all keys, and refusal of malformed calls.
 */
package com.elrolio.core.network;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

class ServerPacketRateLimiterTest {

  /**
   * JUnit builds a new instance per test method, so each test gets an empty limiter.
   */
  private final ServerPacketRateLimiter limiter = new ServerPacketRateLimiter();
  private final ServerPlayer player = new ServerPlayer();

  private boolean allowFromPlayer(String key, int maxPackets) {
    // The 60-second window is long enough that nothing expires during a test.
    return this.limiter.allow(new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, this.player),
        key, maxPackets, 60_000L);
  }

  @Test
  void perKeyLimitRefusesTheRestUntilThePlayerIsRemoved() {
    assertTrue(this.allowFromPlayer("use_item", 2));
    assertTrue(this.allowFromPlayer("use_item", 2));
    assertFalse(this.allowFromPlayer("use_item", 2));
    assertTrue(this.allowFromPlayer("open_menu", 2), "each key has its own limit");
    // The same key with limit 3 is allowed again although it had hit limit 2.
    assertTrue(this.allowFromPlayer("use_item", 3), "a changed limit starts a fresh window");
    assertTrue(this.limiter.allow(new ServerPlayer(), "use_item", 3, 60_000L), "each player has his own");

    // Removing the player by UUID clears his counts.
    this.limiter.removePlayer(this.player.m_142081_());
    assertTrue(this.allowFromPlayer("use_item", 3));
  }

  @Test
  void globalLimitCapsAllKeysTogether() {
    int allowed = 0;
    // 400 keys, each called once under its own limit of 10, so only a shared cap can refuse; any
    // cap letting 300 to 399 through passes.
    for (int i = 0; i < 400; i++) {
      allowed += this.allowFromPlayer("key" + i, 10) ? 1 : 0;
    }
    assertTrue(allowed >= 300 && allowed < 400, "allowed " + allowed);
  }

  @Test
  void clientBoundPacketsPassAndInvalidRequestsAreRefused() {
    // Client-bound packets pass even with no player.
    assertTrue(this.limiter.allow(new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null),
        "sync", 1, 1_000L));

    assertFalse(this.limiter.allow((NetworkEvent.Context) null, "sync", 1, 1_000L));
    assertFalse(this.limiter.allow(new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, null),
        "sync", 1, 1_000L));
    // Blank key, null key, zero limit and zero window are all refused.
    assertFalse(this.allowFromPlayer(" ", 1));
    assertFalse(this.allowFromPlayer(null, 1));
    assertFalse(this.allowFromPlayer("sync", 0));
    assertFalse(this.limiter.allow(this.player, "sync", 1, 0L));
  }
}
