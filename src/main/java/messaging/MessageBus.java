package messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alrivik.ui.base.controller.ControllerCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's message bus. A message id goes to the controller that the activity's
 * {@link ControllerCenter} binds to it ({@link ControllerCenter#handleMessage}); the center is
 * joined to the bus once the main window is set up ({@link MessageManager#init}). Plain sends are
 * posted to the main thread; the sync sends run the controller at once on the calling thread and
 * return what it left in {@code msg.obj}. Messages that arrive before the center is joined wait
 * and go out when it is.
 */
public class MessageBus {

    private static final String TAG = "MessageBus";

    private static final MessageBus sInstance = new MessageBus();

    /** The bus, as a field for callers that read it as a property. */
    public static final MessageBus instance = sInstance;
    private static final Object sLock = new Object();
    private static ControllerCenter sCenter;
    private static final List<Message> sPending = new ArrayList<>();
    private static final List<ValueCallback<Boolean>> sReadyCallbacks = new ArrayList<>();
    private static Handler sHandler;

    protected MessageBus() {
    }

    public static MessageBus getInstance() {
        return sInstance;
    }

    public static MessageBus getDefault() {
        return sInstance;
    }

    public static MessageBus get() {
        return sInstance;
    }

    public static MessageBus instance() {
        return sInstance;
    }

    /** Joins the bus to the controller center; the messages that waited for it go out now. */
    static void attach(ControllerCenter center) {
        List<Message> pending;
        List<ValueCallback<Boolean>> ready;
        synchronized (sLock) {
            sCenter = center;
            if (center == null) {
                return;
            }
            pending = new ArrayList<>(sPending);
            sPending.clear();
            ready = new ArrayList<>(sReadyCallbacks);
            sReadyCallbacks.clear();
        }
        for (Message msg : pending) {
            mainHandler().sendMessage(msg);
        }
        for (ValueCallback<Boolean> callback : ready) {
            callback.onReceiveValue(Boolean.TRUE);
        }
    }

    static ControllerCenter center() {
        synchronized (sLock) {
            return sCenter;
        }
    }

    /** Calls {@code callback} with true once the center is joined (at once when it already is). */
    static void whenAttached(ValueCallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        synchronized (sLock) {
            if (sCenter == null) {
                sReadyCallbacks.add(callback);
                return;
            }
        }
        callback.onReceiveValue(Boolean.TRUE);
    }

    static Handler mainHandler() {
        synchronized (sLock) {
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper(), msg -> {
                    deliver(msg);
                    return true;
                });
            }
            return sHandler;
        }
    }

    static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static Message obtain(int id, int arg1, int arg2, Object obj) {
        Message msg = Message.obtain();
        msg.what = id;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        return msg;
    }

    /** Hands {@code msg} to its controller; a message that finds no center yet waits for it. */
    private static boolean deliver(Message msg) {
        ControllerCenter center;
        synchronized (sLock) {
            center = sCenter;
            if (center == null) {
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                sPending.add(copy);
                return false;
            }
        }
        boolean handled = center.handleMessage(msg.what, msg);
        if (!handled) {
            Log.w(TAG, "no controller takes message " + msg.what);
        }
        return handled;
    }

    private static void postToMain(Message msg, long delayMillis) {
        Handler handler = mainHandler();
        Message queued = handler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
        queued.setData(msg.peekData());
        if (delayMillis > 0) {
            handler.sendMessageDelayed(queued, delayMillis);
        } else {
            handler.sendMessage(queued);
        }
    }

    // ---- sends posted to the main thread ----

    public void sendMessage(int id) {
        sendMessage(id, 0, 0, null);
    }

    public void sendMessage(int id, int arg1) {
        sendMessage(id, arg1, 0, null);
    }

    public void sendMessage(int id, int arg1, int arg2, Object obj) {
        postToMain(obtain(id, arg1, arg2, obj), 0);
    }

    /** Posts a message the caller built (what, args, obj, data bundle). */
    public void sendMessage(Message msg) {
        postToMain(msg, 0);
    }

    public void sendMessageDelayed(int id, Object obj, long delayMillis) {
        postToMain(obtain(id, 0, 0, obj), delayMillis);
    }

    public void sendEmptyMessage(int id) {
        sendMessage(id, 0, 0, null);
    }

    public void sendSimpleMessage(int id) {
        sendMessage(id, 0, 0, null);
    }

    public void notifyMessage(int id) {
        sendMessage(id, 0, 0, null);
    }

    public void sendMessageWithArg(int id, int arg1) {
        sendMessage(id, arg1, 0, null);
    }

    public void sendMessageWithArgs(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }

    public void sendMessageWithData(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }

    public void sendMessageWithObject(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }

    /**
     * The controller answers through {@code callback}, which travels as the message object; it runs
     * at once, so the answer is there when this returns (HomePage.getToolbar reads it right after).
     */
    public void sendMessageWithCallback(int id, int arg1, int arg2, ValueCallback<?> callback) {
        sendMessageSync(id, arg1, arg2, callback);
    }

    public void send(int id) {
        sendMessage(id, 0, 0, null);
    }

    public void send(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }

    public void post(int id) {
        sendMessage(id, 0, 0, null);
    }

    public void post(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }

    public void postMessage(int id) {
        sendMessage(id, 0, 0, null);
    }

    public void postMessage(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }

    public void postEmptyMessage(int id) {
        sendMessage(id, 0, 0, null);
    }

    /** Every controller that handles the message gets it; sent like the other forms. */
    public void broadcastMessage(int id) {
        sendMessage(id, 0, 0, null);
    }

    public void sendMsg(int id) {
        sendMessage(id, 0, 0, null);
    }

    public void sendWithData(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }

    /** Same as {@link #sendMessageWithCallback}. */
    public void sendWithCallback(int id, int arg1, int arg2, ValueCallback<?> callback) {
        sendMessageWithCallback(id, arg1, arg2, callback);
    }

    /**
     * A message that must not be lost when it is sent before the controllers are attached; every
     * send waits for them (see the pending queue), so it is sent like the other forms.
     */
    public void postSticky(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }

    // ---- sends run at once; they return what the controller left in msg.obj ----

    public Object sendMessageSync(int id) {
        return sendMessageSync(id, 0, 0, null);
    }

    public Object sendMessageSync(int id, int arg1, int arg2, Object obj) {
        return dispatchSync(obtain(id, arg1, arg2, obj));
    }

    public Object sendEmptyMessageSync(int id) {
        return sendMessageSync(id, 0, 0, null);
    }

    public Object sendWithArg(int id, int arg1) {
        return sendMessageSync(id, arg1, 0, null);
    }

    public Object dispatchMessage(int id) {
        return sendMessageSync(id, 0, 0, null);
    }

    public Object dispatchMessage(int id, int arg1, int arg2, Object obj) {
        return sendMessageSync(id, arg1, arg2, obj);
    }

    public Object dispatchSync(Message msg) {
        if (msg == null) {
            return null;
        }
        return deliver(msg) ? msg.obj : null;
    }
}
