package subscriptions;

/**
 * The type every bus subscription is filed under.
 */
public interface Subscription {
}
