package appcore;

/** Posts app-wide notifications through the one {@code notification.NotificationCenter}. */
public final class NotificationCenter {

    private static final NotificationCenter INSTANCE = new NotificationCenter();

    private NotificationCenter() {
    }

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    public void postNotification(int id) {
        notification.NotificationCenter.getInstance().postNotification(id);
    }
}
