package music;

/**
 * Base of the app's notifications: the id a notification is posted, replaced and cancelled under.
 */
public class BaseNotification {

    /** Every post with this id replaces the previous notification instead of adding one. */
    public int notificationId = 1;

    public BaseNotification() {
    }
}
