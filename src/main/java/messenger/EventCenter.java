package messenger;

/** The notification center under another name; see {@link messaging.NotificationCenter}. */
public class EventCenter extends messaging.NotificationCenter {

    private static final EventCenter sInstance = new EventCenter();

    protected EventCenter() {
    }

    public static EventCenter getInstance() {
        return sInstance;
    }

    public void postMessage(int id, int arg1, int arg2, Object obj) {
        postNotification(id, arg1, arg2, obj);
    }
}
