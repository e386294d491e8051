// Stand-in for Forge's SimpleChannel (not Forge): carries each message through its index, encoder, decoder and consumer.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {

  private final ResourceLocation name;
  private final Map<Integer, MessageBuilder<?>> byIndex = new HashMap<>();
  private final Map<Class<?>, MessageBuilder<?>> byType = new HashMap<>();

  public SimpleChannel(ResourceLocation name) {
    this.name = name;
  }

  public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
    return new MessageBuilder<>(this, type, index, direction);
  }

  /** Encodes the message as the sending side does and hands the bytes to the receiving side. */
  @SuppressWarnings("unchecked")
  public <M> void sendTo(M message, NetworkDirection direction, ServerPlayer sender) {
    MessageBuilder<M> sent = (MessageBuilder<M>) this.byType.get(message.getClass());
    if (sent == null) {
      throw new IllegalArgumentException("Unregistered message on " + this.name + ": " + message.getClass());
    }
    FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
    buffer.m_130130_(sent.index);
    sent.encoder.accept(message, buffer);
    // Decoding and handling happen at once on the caller's thread with no connection in between;
    // Forge instead sends the bytes over the player's connection and handles them on the receiving
    // side's network thread.
    this.byIndex.get(buffer.m_130242_()).receive(buffer, new NetworkEvent.Context(direction, sender));
  }

  public static class MessageBuilder<M> {

    private final SimpleChannel channel;
    private final Class<M> type;
    private final int index;
    private final NetworkDirection direction;
    private BiConsumer<M, FriendlyByteBuf> encoder;
    private Function<FriendlyByteBuf, M> decoder;
    private ToBooleanBiFunction<M, Supplier<NetworkEvent.Context>> consumer;

    MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) {
      this.channel = channel;
      this.type = type;
      this.index = index;
      this.direction = direction;
    }

    public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
      this.encoder = encoder;
      return this;
    }

    public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
      this.decoder = decoder;
      return this;
    }

    public MessageBuilder<M> consumer(ToBooleanBiFunction<M, Supplier<NetworkEvent.Context>> consumer) {
      this.consumer = consumer;
      return this;
    }

    public void add() {
      this.channel.byIndex.put(this.index, this);
      this.channel.byType.put(this.type, this);
    }

    private void receive(FriendlyByteBuf buffer, NetworkEvent.Context context) {
      if (context.getDirection() != this.direction) {
        throw new IllegalStateException("Message " + this.type.getSimpleName() + " received in the wrong direction");
      }
      M message = this.decoder.apply(buffer);
      this.consumer.applyAsBool(message, () -> context);
    }

    public interface ToBooleanBiFunction<A, B> {
      boolean applyAsBool(A first, B second);
    }
  }
}
