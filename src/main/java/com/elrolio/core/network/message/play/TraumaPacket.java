/*
 * Sends a TraumaSeverity and aim sway settings; handling queues the client dist's handleTrauma
 * with the whole packet.
 */
package com.elrolio.core.network.message.play;

import com.elrolio.core.ElroLio;
import com.elrolio.core.trauma.TraumaSeverity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record TraumaPacket(TraumaSeverity severity, int aimSwayTicks, float aimSwayStrength) {

  public void encode(FriendlyByteBuf out) {
    // The severity travels as its enum ordinal, so both sides need the same TraumaSeverity
    // constant order, and decode must read the three fields back in this exact order.
    out.m_130130_(this.severity.ordinal());
    out.m_130130_(this.aimSwayTicks);
    out.writeFloat(this.aimSwayStrength);
  }

  public static TraumaPacket decode(FriendlyByteBuf in) {
    var severity = TraumaSeverity.fromOrdinal(in.m_130242_());
    var aimSwayTicks = in.m_130242_();
    var aimSwayStrength = in.readFloat();
    return new TraumaPacket(severity, aimSwayTicks, aimSwayStrength);
  }

  public boolean handle(Supplier<NetworkEvent.Context> ctx) {
    ctx.get().enqueueWork(() -> ElroLio.getInstance().getClientDist().handleTrauma(this));
    return true;
  }
}
