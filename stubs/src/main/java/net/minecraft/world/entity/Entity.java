// Stand-in for Minecraft's Entity (not the game): an id and a look direction.
package net.minecraft.world.entity;

import java.util.UUID;

public abstract class Entity {

  private final UUID uuid = UUID.randomUUID();
  private float yRot;
  private float xRot;

  public UUID m_142081_() {
    return this.uuid;
  }

  public float m_146908_() {
    return this.yRot;
  }

  public void m_146922_(float yRot) {
    this.yRot = yRot;
  }

  public float m_146909_() {
    return this.xRot;
  }

  public void m_146926_(float xRot) {
    this.xRot = xRot;
  }
}
