package com.elrolio.core.network;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Host-side packet rate limiting shared by packet handlers that accept client payloads.
 */
public final class ServerPacketRateLimiter {

  /**
   * Each player has a shared ceiling of 300 packets per second across all keys, on top of each
   * key's own limit.
   */
  private static final int GLOBAL_MAX_PACKETS = 300;
  private static final long GLOBAL_WINDOW_MILLIS = 1_000L;
  private static final String GLOBAL_KEY = "__global__";

  /**
   * Buckets are kept per player UUID and are dropped only by removePlayer.
   */
  private final ConcurrentMap<UUID, PlayerPacketRateLimits> playerLimits = new ConcurrentHashMap<>();

  /**
   * Consume a token for this packet on server-bound network contexts.
   */
  public boolean allow(NetworkEvent.Context context, String key, int maxPackets,
      long windowMillis) {
    if (context == null) {
      return false;
    }

    // Only packets received on the server side are rate limited.
    if (!context.getDirection().getReceptionSide().isServer()) {
      return true;
    }

    return this.allow(context.getSender(), key, maxPackets, windowMillis);
  }

  /**
   * Consume a token for this packet sender and key.
   */
  public boolean allow(ServerPlayer sender, String key, int maxPackets, long windowMillis) {
    // Invalid arguments deny the packet instead of skipping the limit.
    if (sender == null || key == null || key.isBlank() || maxPackets <= 0
        || windowMillis <= 0L) {
      return false;
    }

    // Each player's buckets are locked separately, so different players never wait on each other.
    return this.playerLimits.computeIfAbsent(sender.m_142081_(), ignored -> new PlayerPacketRateLimits())
        .allow(GLOBAL_KEY, GLOBAL_MAX_PACKETS, GLOBAL_WINDOW_MILLIS, key, maxPackets,
            windowMillis, System.nanoTime());
  }

  /**
   * Clears all limiter state for a player.
   */
  public void removePlayer(UUID playerId) {
    if (playerId != null) {
      this.playerLimits.remove(playerId);
    }
  }
}
