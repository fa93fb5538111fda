package messaging;

/**
 * The notification center under the name some features use; see {@link NotificationCenter}.
 * Its message forms broadcast the notification id they are given to the bound controllers.
 */
public class EventCenter extends NotificationCenter {

    private static final EventCenter sInstance = new EventCenter();

    protected EventCenter() {
    }

    public static EventCenter getInstance() {
        return sInstance;
    }

    public void registerEvents(int[] notificationIds, Class<?> controllerClass) {
        register(notificationIds, controllerClass);
    }

    public void sendNotification(int id) {
        sendNotification(id, 0, 0, null);
    }

    public void sendNotificationWithArgs(int id, int arg1, int arg2, Object obj) {
        sendNotification(id, arg1, arg2, obj);
    }

    public void sendMessage(int id) {
        sendNotification(id, 0, 0, null);
    }

    public void sendMessageWithData(int id, int arg1, int arg2, Object obj) {
        sendNotification(id, arg1, arg2, obj);
    }
}
