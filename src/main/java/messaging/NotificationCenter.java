package messaging;

import android.os.Handler;
import android.os.Message;

import com.alrivik.ui.base.controller.ControllerCenter;

import listener.ListenerRegistry;
import notification.CardEventListener;

/**
 * Broadcasts notifications: a notification id goes to every controller that the activity's
 * {@link ControllerCenter} binds to it ({@link ControllerCenter#handleNotification}), and to every
 * registered listener object ({@link CardEventListener#onNotification}, with the payload). The send and
 * broadcast forms run at once when called on the main thread; the post forms, and any call from
 * another thread, go through the main thread's queue.
 */
public class NotificationCenter {

    private static final NotificationCenter sInstance = new NotificationCenter();

    /** The registered listener objects ({@link ListenerRegistry}) that hear every notification. */
    private static final CardEventListener LISTENERS =
            ListenerRegistry.getDispatcher(CardEventListener.class);

    protected NotificationCenter() {
    }

    public static NotificationCenter getInstance() {
        return sInstance;
    }

    public static NotificationCenter instance() {
        return sInstance;
    }

    /** Joins the notifications to {@code center}, the same center the message bus uses. */
    public static void init(ControllerCenter center) {
        MessageBus.attach(center);
    }

    /** Binds {@code notificationIds} to {@code controllerClass} on top of the registrar's bindings. */
    public void register(int[] notificationIds, Class<?> controllerClass) {
        ControllerCenter center = MessageBus.center();
        if (center != null) {
            center.register(null, notificationIds, controllerClass);
        }
    }

    public void registerNotifications(int[] notificationIds, Class<?> controllerClass) {
        register(notificationIds, controllerClass);
    }

    private static void deliver(int id, int arg1, int arg2, Object obj) {
        ControllerCenter center = MessageBus.center();
        if (center != null) {
            Message msg = Message.obtain();
            msg.what = id;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            center.handleNotification(id, msg);
        }
        LISTENERS.onNotification(id, obj);
    }

    private static void postToMain(final int id, final int arg1, final int arg2, final Object obj) {
        Handler handler = MessageBus.mainHandler();
        handler.post(() -> deliver(id, arg1, arg2, obj));
    }

    // ---- delivered at once on the main thread ----

    public void sendNotification(int id, int arg1, int arg2, Object obj) {
        if (MessageBus.isMainThread()) {
            deliver(id, arg1, arg2, obj);
        } else {
            postToMain(id, arg1, arg2, obj);
        }
    }

    public void sendNotification(int id, Object obj) {
        sendNotification(id, 0, 0, obj);
    }

    public void broadcast(int id) {
        sendNotification(id, 0, 0, null);
    }

    public void broadcastWithArg(int id, int arg1) {
        sendNotification(id, arg1, 0, null);
    }

    public void broadcastWithArgs(int id, int arg1, int arg2, Object obj) {
        sendNotification(id, arg1, arg2, obj);
    }

    public void send(int id, Object obj) {
        sendNotification(id, 0, 0, obj);
    }

    public void sendMessage(int id, Object obj) {
        sendNotification(id, 0, 0, obj);
    }

    public void sendMessage(int id, int arg1, int arg2, Object obj) {
        sendNotification(id, arg1, arg2, obj);
    }

    public void sendEmptyNotification(int id) {
        sendNotification(id, 0, 0, null);
    }

    public void dispatch(int id, int arg1, int arg2, Object obj) {
        sendNotification(id, arg1, arg2, obj);
    }

    // ---- posted to the main thread's queue ----

    public void post(int id) {
        postToMain(id, 0, 0, null);
    }

    public void post(int id, Object obj) {
        postToMain(id, 0, 0, obj);
    }

    public void post(int id, int arg1, int arg2, Object obj) {
        postToMain(id, arg1, arg2, obj);
    }

    public void postWithArgs(int id, int arg1, int arg2, Object obj) {
        postToMain(id, arg1, arg2, obj);
    }

    public void postNotification(int id) {
        postToMain(id, 0, 0, null);
    }

    public void postNotification(int id, Object obj) {
        postToMain(id, 0, 0, obj);
    }

    public void postNotification(int id, int arg1, int arg2, Object obj) {
        postToMain(id, arg1, arg2, obj);
    }

    public void postNotificationWithData(int id, int arg1, int arg2, Object obj) {
        postToMain(id, arg1, arg2, obj);
    }
}
