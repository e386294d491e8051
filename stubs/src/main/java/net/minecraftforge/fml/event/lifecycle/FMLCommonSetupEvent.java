// Stand-in for Forge's FMLCommonSetupEvent (not Forge): work enqueued during it runs after the event, as on FML's main thread.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {

  private final List<Runnable> work = new ArrayList<>();

  /**
   * Returns no future, unlike Forge's enqueueWork.
   */
  public void enqueueWork(Runnable work) {
    this.work.add(work);
  }

  public void runEnqueuedWork() {
    this.work.forEach(Runnable::run);
  }
}
