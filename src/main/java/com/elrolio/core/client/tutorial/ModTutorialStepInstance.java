package com.elrolio.core.client.tutorial;

import net.minecraft.client.tutorial.TutorialStepInstance;

/**
 * Extension to provide access to some mod methods.
 */
public interface ModTutorialStepInstance extends TutorialStepInstance {

  /**
   * Does nothing by default, so implementations override it only when they must react.
   */
  default void openEquipmentMenu() {

  }
}
