package dispatch;

/** The notification center under another name; see {@link messaging.NotificationCenter}. */
public class EventCenter extends messaging.NotificationCenter {

    private static final EventCenter sInstance = new EventCenter();

    protected EventCenter() {
    }

    public static EventCenter getInstance() {
        return sInstance;
    }
}
