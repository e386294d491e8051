// Stand-in for Forge's NetworkDirection (not Forge).
package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;

/**
 * Unlike Forge, lacks the two login directions.
 */
public enum NetworkDirection {
  PLAY_TO_CLIENT(LogicalSide.CLIENT),
  PLAY_TO_SERVER(LogicalSide.SERVER);

  private final LogicalSide receptionSide;

  NetworkDirection(LogicalSide receptionSide) {
    this.receptionSide = receptionSide;
  }

  public LogicalSide getReceptionSide() {
    return this.receptionSide;
  }
}
