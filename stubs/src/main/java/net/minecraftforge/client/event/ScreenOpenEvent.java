// Stand-in for Forge's ScreenOpenEvent (not Forge).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenOpenEvent extends Event {

  /**
   * Fixed screen; Forge's event has setScreen.
   */
  private final Screen screen;

  public ScreenOpenEvent(Screen screen) {
    this.screen = screen;
  }

  public Screen getScreen() {
    return this.screen;
  }
}
