package bus;

/**
 * Marks a bus that events are published on.
 */
public interface EventPublisher {
}
