/*
 * Holds one bucket per key for a single player; allow spends a shared global permit, then a
 * per-packet one, under one lock.
 */
package com.elrolio.core.network;

import java.util.HashMap;
import java.util.Map;

final class PlayerPacketRateLimits {

  private final Map<String, PacketRateLimit> limits = new HashMap<>();

  synchronized boolean allow(String globalKey,
      int globalMaxPackets,
      long globalWindowMillis,
      String packetKey,
      int packetMaxPackets,
      long packetWindowMillis,
      long timeNanos) {
    if (!this.getLimit(globalKey, globalMaxPackets, globalWindowMillis, timeNanos)
        .tryAcquire(timeNanos)) {
      return false;
    }

    // A rejection here still keeps the global permit already spent.
    return this.getLimit(packetKey, packetMaxPackets, packetWindowMillis, timeNanos)
        .tryAcquire(timeNanos);
  }

  private PacketRateLimit getLimit(String key, int maxPackets, long windowMillis, long timeNanos) {
    PacketRateLimit limit = this.limits.get(key);
    // Changed limits for a key replace its bucket with a fresh, full one.
    if (limit == null || !limit.matches(maxPackets, windowMillis)) {
      limit = new PacketRateLimit(maxPackets, windowMillis, timeNanos);
      this.limits.put(key, limit);
    }
    return limit;
  }
}
