// Stand-in for Forge's FMLEnvironment (not Forge): the launcher sets the side it plays.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {

  /**
   * Settable here, whereas Forge's field is final.
   */
  public static Dist dist = Dist.CLIENT;
}
