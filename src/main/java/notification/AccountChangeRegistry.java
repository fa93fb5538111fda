package notification;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands app-wide notifications (account state and user info changes, member info, document
 * results ...) to the receivers registered for them. Every notification goes to every receiver
 * ({@link NotificationReceiver#onNotify}), on the main thread: at once when sent there, else
 * posted to it.
 */
public final class AccountChangeRegistry {

    private static final AccountChangeRegistry INSTANCE = new AccountChangeRegistry();

    private final List<NotificationReceiver> receivers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AccountChangeRegistry() {
    }

    public static AccountChangeRegistry getInstance() {
        return INSTANCE;
    }

    public void register(NotificationReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void addListener(NotificationReceiver receiver) {
        register(receiver);
    }

    public void unregister(NotificationReceiver receiver) {
        if (receiver != null) {
            receivers.remove(receiver);
        }
    }

    public void dispatch(int id, Object data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(id, data);
        } else {
            mainHandler.post(() -> deliver(id, data));
        }
    }

    /** Posted to the main thread's queue even when called there. */
    public void post(int id, Object data) {
        mainHandler.post(() -> deliver(id, data));
    }

    public void notifyChange(int id) {
        dispatch(id, null);
    }

    public void onAccountStateChanged(int id) {
        dispatch(id, null);
    }

    public void sendNotification(int id) {
        dispatch(id, null);
    }

    private void deliver(int id, Object data) {
        for (NotificationReceiver receiver : receivers) {
            receiver.onNotify(id, data);
        }
    }
}
