/*
 * Carries a serialized protection config as one string, capped at MAX_LENGTH characters on both
 * write and read. Handling queues ProtectionConfig.applySerializedConfig with that string.
 */
package com.elrolio.core.network.message.play;

import com.elrolio.core.trauma.ProtectionConfig;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SyncProtectionConfigMessage(String serializedConfig) {
  private static final int MAX_LENGTH = 32768;

  public void encode(FriendlyByteBuf out) {
    // A null config fails here with a NullPointerException naming serializedConfig, before
    // anything is written to the buffer.
    out.m_130072_(Objects.requireNonNull(this.serializedConfig, "serializedConfig"), MAX_LENGTH);
  }

  public static SyncProtectionConfigMessage decode(FriendlyByteBuf in) {
    return new SyncProtectionConfigMessage(in.m_130136_(MAX_LENGTH));
  }

  public boolean handle(Supplier<NetworkEvent.Context> ctx) {
    ctx.get().enqueueWork(() -> {
      ProtectionConfig.applySerializedConfig(this.serializedConfig);
    });
    return true;
  }
}
