// Stand-in for Forge's event bus (not Forge): calls the @SubscribeEvent methods of registered objects by event type.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {

  private record Listener(Object target, Method method) {}

  private final List<Listener> listeners = new CopyOnWriteArrayList<>();

  @Override
  public void register(Object target) {
    for (Method method : target.getClass().getMethods()) {
      if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
          && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
        this.listeners.add(new Listener(target, method));
      }
    }
  }

  @Override
  public boolean post(Event event) {
    for (Listener listener : this.listeners) {
      if (listener.method.getParameterTypes()[0].isInstance(event)) {
        try {
          listener.method.invoke(listener.target, event);
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException("Event listener failed: " + listener.method, e);
        }
      }
    }
    // Always false in this stub; Forge's bus returns whether a cancelable event was cancelled.
    return false;
  }
}
