package events;

/**
 * An event handler kept by the bus.
 */
public interface Event {
}
