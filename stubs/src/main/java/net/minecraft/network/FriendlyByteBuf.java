// Stand-in for Minecraft's FriendlyByteBuf (not the game): var-ints and length-prefixed UTF-8 over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {

  private final ByteBuf source;

  public FriendlyByteBuf(ByteBuf source) {
    this.source = source;
  }

  public FriendlyByteBuf m_130130_(int value) {
    while ((value & ~0x7F) != 0) {
      this.source.writeByte(value & 0x7F | 0x80);
      value >>>= 7;
    }
    this.source.writeByte(value);
    return this;
  }

  public int m_130242_() {
    int value = 0;
    for (int shift = 0; shift < 35; shift += 7) {
      byte b = this.source.readByte();
      value |= (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return value;
      }
    }
    throw new IllegalStateException("VarInt too big");
  }

  public FriendlyByteBuf m_130072_(String string, int maxLength) {
    byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
    if (string.length() > maxLength || bytes.length > maxLength * 3) {
      // The game throws netty's EncoderException here instead.
      throw new IllegalArgumentException("String too big (" + string.length() + " > " + maxLength + ")");
    }
    this.m_130130_(bytes.length);
    this.source.writeBytes(bytes);
    return this;
  }

  public String m_130136_(int maxLength) {
    int length = this.m_130242_();
    if (length < 0 || length > maxLength * 3) {
      // The game throws netty's DecoderException here instead.
      throw new IllegalStateException("Encoded string length " + length + " out of bounds");
    }
    String string = this.source.readCharSequence(length, StandardCharsets.UTF_8).toString();
    if (string.length() > maxLength) {
      throw new IllegalStateException("String too big (" + string.length() + " > " + maxLength + ")");
    }
    return string;
  }

  public FriendlyByteBuf writeFloat(float value) {
    this.source.writeFloat(value);
    return this;
  }

  public float readFloat() {
    return this.source.readFloat();
  }
}
