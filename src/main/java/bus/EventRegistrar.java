package bus;

import events.Event;

/**
 * Accepts subscriptions to events.
 */
public interface EventRegistrar {
  void subscribe(Event event);
}
