package notification;

import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the app notifications that the Flutter controller receives on to the listeners added
 * here, in the order they were added.
 */
public final class NotificationDispatcher {

    public interface Listener {
        void onNotification(int type, Message message);
    }

    private static final NotificationDispatcher INSTANCE = new NotificationDispatcher();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private NotificationDispatcher() {
    }

    public static NotificationDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatch(int type, Message message) {
        for (Listener listener : listeners) {
            listener.onNotification(type, message);
        }
    }
}
