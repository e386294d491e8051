/*
 * Sets up the mod when Forge constructs it. It registers two server-to-client messages on one
 * channel. It starts the update bootstrap only on a dedicated server and creates the client
 * handler only on the client. The constructed instance is kept in a static field so other code can
 * reach the client side through getInstance().
 */
package com.elrolio.core;

import com.elrolio.core.client.ClientDist;
import com.elrolio.core.network.message.play.SyncProtectionConfigMessage;
import com.elrolio.core.network.message.play.TraumaPacket;
import com.elrolio.core.server.updater.ServerUpdateBootstrap;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod(ElroLio.ID)
public class ElroLio {

  public static final String ID = "elrolio";

  private static final String NETWORK_VERSION = "1";

  /**
   * Both sides must report the same NETWORK_VERSION string; a peer with another value fails the
   * equals check and is refused this channel.
   */
  public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
      new ResourceLocation(ID, "play"), () -> NETWORK_VERSION, NETWORK_VERSION::equals,
      NETWORK_VERSION::equals);

  private static ElroLio instance;

  private final ClientDist clientDist;

  public ElroLio() {
    instance = this;

    // Indices 0 and 1 identify the messages on the wire, so both sides must register the same
    // message under the same number.
    CHANNEL.messageBuilder(TraumaPacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
        .encoder(TraumaPacket::encode)
        .decoder(TraumaPacket::decode)
        .consumer(TraumaPacket::handle)
        .add();
    CHANNEL.messageBuilder(SyncProtectionConfigMessage.class, 1, NetworkDirection.PLAY_TO_CLIENT)
        .encoder(SyncProtectionConfigMessage::encode)
        .decoder(SyncProtectionConfigMessage::decode)
        .consumer(SyncProtectionConfigMessage::handle)
        .add();

    if (FMLEnvironment.dist == Dist.DEDICATED_SERVER) {
      ServerUpdateBootstrap.register(FMLJavaModLoadingContext.get().getModEventBus());
    }

    // Null on a dedicated server, so callers of getClientDist() must only be on the client.
    this.clientDist = FMLEnvironment.dist == Dist.CLIENT ? new ClientDist() : null;
  }

  public static ElroLio getInstance() {
    return instance;
  }

  public ClientDist getClientDist() {
    return this.clientDist;
  }
}
