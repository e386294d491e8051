// Stand-in for Minecraft's client (not the game): holds the screen and the player, and runs queued tasks on the main thread.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.ScreenOpenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {

  private static Minecraft instance;

  public Screen f_91080_;
  public LocalPlayer f_91074_;
  private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

  public Minecraft() {
    instance = this;
  }

  public static Minecraft m_91087_() {
    return instance;
  }

  public void m_91152_(Screen screen) {
    this.f_91080_ = screen;
    if (screen != null) {
      screen.m_6575_(this, 427, 240);
    }
    MinecraftForge.EVENT_BUS.post(new ScreenOpenEvent(screen));
  }

  public void execute(Runnable task) {
    this.tasks.add(task);
  }

  /** Runs the queued tasks, as the game's main thread does each tick. */
  public void runTasks() {
    for (Runnable task; (task = this.tasks.poll()) != null; ) {
      task.run();
    }
  }
}
