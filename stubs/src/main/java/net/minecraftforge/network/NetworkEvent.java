// Stand-in for Forge's NetworkEvent (not Forge): the context a message is received in.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {

  public static class Context {

    private final NetworkDirection direction;
    private final ServerPlayer sender;

    public Context(NetworkDirection direction, ServerPlayer sender) {
      this.direction = direction;
      this.sender = sender;
    }

    /** Runs the work on the receiving side's main thread: the client's task queue, or here on the server. */
    public void enqueueWork(Runnable work) {
      // Server work runs inline here; Forge queues it.
      if (this.direction.getReceptionSide().isServer()) {
        work.run();
      } else {
        Minecraft.m_91087_().execute(work);
      }
    }

    public NetworkDirection getDirection() {
      return this.direction;
    }

    public ServerPlayer getSender() {
      return this.sender;
    }
  }
}
