/*
 * Stores event subscriptions in a map from class to per-class maps of handler and executor.
 * Changes to that map are made under the bus's own lock.
 */
package di.runtime;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import bus.EventPublisher;
import bus.EventRegistrar;
import events.Event;
import subscriptions.Subscription;

public final class EventBus implements EventRegistrar, EventPublisher {
  public final HashMap<Class<?>, ConcurrentHashMap<Event, Executor>> subscribers = new HashMap<>();
  public ArrayDeque queue = new ArrayDeque<>();
  public final Executor executor;

  public EventBus(Executor executor) {
    this.executor = executor;
  }

  @Override
  public void subscribe(Event event) {
    Executor executor = this.executor;
    synchronized (this) {
      // Throws NullPointerException here if the bus was built with a null executor, before the map
      // is touched.
      executor.getClass();
      // every handler is kept under the Subscription type, paired with this bus's executor
      if (!subscribers.containsKey(Subscription.class))
        subscribers.put(Subscription.class, new ConcurrentHashMap<>());
      // Subscribing the same event again replaces its executor entry rather than adding a second
      // one.
      subscribers.get(Subscription.class).put(event, executor);
    }
  }
}
