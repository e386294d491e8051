/*
 * Token bucket that starts full and refills continuously at capacity permits per window, in
 * proportion to elapsed nanoseconds; tryAcquire refills, then takes one permit per accepted
 * packet.
 */
package com.elrolio.core.network;

final class PacketRateLimit {

  private final int capacity;
  private final long windowNanos;

  private double availablePermits;
  private long lastRefillTimeNanos;

  public PacketRateLimit(int maxPackets, long windowMillis, long timeNanos) {
    this.capacity = maxPackets;
    this.windowNanos = windowMillis * 1_000_000L;
    this.availablePermits = maxPackets;
    this.lastRefillTimeNanos = timeNanos;
  }

  public boolean matches(int maxPackets, long windowMillis) {
    return this.capacity == maxPackets && this.windowNanos == windowMillis * 1_000_000L;
  }

  public boolean tryAcquire(long timeNanos) {
    // Clamped so an earlier timestamp adds nothing and keeps the refill time.
    long elapsedNanos = Math.max(0L, timeNanos - this.lastRefillTimeNanos);
    if (elapsedNanos > 0L) {
      // E.g. 10 permits per 1000 ms gives 1e-8 per nanosecond; 50 ms adds 0.5.
      double tokensPerNano = (double) this.capacity / this.windowNanos;
      this.availablePermits =
          Math.min(this.capacity, this.availablePermits + elapsedNanos * tokensPerNano);
      this.lastRefillTimeNanos = timeNanos;
    }

    if (this.availablePermits < 1.0D) {
      return false;
    }

    this.availablePermits -= 1.0D;
    return true;
  }
}
