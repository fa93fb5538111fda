/*
 * A single shared instance of the inherited notification center, plus shorthands that pass the
 * unused arguments as 0 and null.
 */
package message;

/** The notification center under another name; see {@link messaging.NotificationCenter}. */
public class NotificationCenter extends messaging.NotificationCenter {

    private static final NotificationCenter sInstance = new NotificationCenter();

    protected NotificationCenter() {
    }

    public static NotificationCenter getInstance() {
        return sInstance;
    }

    public void sendNotification(int id) {
        sendNotification(id, 0, 0, null);
    }

    /**
     * post and postWithArg go through postNotification, not sendNotification; postWithArg leaves
     * arg2 at 0 and the object null.
     */
    public void post(int id, int arg1, int arg2, Object obj) {
        postNotification(id, arg1, arg2, obj);
    }

    public void postWithArg(int id, int arg1) {
        postNotification(id, arg1, 0, null);
    }
}
