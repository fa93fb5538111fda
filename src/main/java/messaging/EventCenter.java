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

    /** Sends the notification now, or posts it to the message queue when {@code post} is true. */
    public void sendMessage(int id, int arg1, int arg2, Object obj, boolean post) {
        if (post) {
            postNotification(id, arg1, arg2, obj);
        } else {
            sendNotification(id, arg1, arg2, obj);
        }
    }

    public void sendMessageWithData(int id, int arg1, int arg2, Object obj) {
        sendNotification(id, arg1, arg2, obj);
    }

    public void send(int id) {
        sendNotification(id, 0, 0, null);
    }

    /** Sends the notification with {@code arg1} as the message's arg1. */
    public void send(int id, int arg1) {
        sendNotification(id, arg1, 0, null);
    }

    public void sendEvent(int id) {
        sendNotification(id, 0, 0, null);
    }

    public void notifyEvent(int id) {
        sendNotification(id, 0, 0, null);
    }

    public void dispatchEvent(int id, int arg1, int arg2, Object obj) {
        sendNotification(id, arg1, arg2, obj);
    }

    public void postMessage(int id, int arg1, int arg2, Object obj) {
        postNotification(id, arg1, arg2, obj);
    }

    /**
     * Registers a whole object (a page or view while it is shown) as a listener of every listener
     * interface it implements; see {@link listener.ListenerRegistry}.
     */
    public static void register(Object observer) {
        listener.ListenerRegistry.register(observer);
    }

    public static void unregister(Object observer) {
        listener.ListenerRegistry.unregister(observer);
    }
}
