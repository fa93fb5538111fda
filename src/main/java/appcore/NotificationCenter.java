/*
 * Forwards notification ids to the single messaging.NotificationCenter through one shared
 * instance. It keeps no state and does not check the id.
 */
package appcore;

/** Posts app-wide notifications through the one {@code messaging.NotificationCenter}. */
public final class NotificationCenter {

    private static final NotificationCenter INSTANCE = new NotificationCenter();

    private NotificationCenter() {
    }

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    public void postNotification(int id) {
        messaging.NotificationCenter.getInstance().postNotification(id);
    }
}
