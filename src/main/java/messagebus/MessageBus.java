package messagebus;

import android.webkit.ValueCallback;

/** The message bus under the name the menu and player code use; see {@link messaging.MessageBus}. */
public class MessageBus extends messaging.MessageBus {

    private static final MessageBus sInstance = new MessageBus();

    protected MessageBus() {
    }

    public static MessageBus getInstance() {
        return sInstance;
    }

    public void sendEmpty(int id) {
        sendMessage(id, 0, 0, null);
    }

    public void sendMessageWithObj(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }

    public void sendWithArgs(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }

    public void postBundle(int id, int arg1, int arg2, Object bundle) {
        sendMessage(id, arg1, arg2, bundle);
    }

    /** Posted like {@link #sendMessage}; the controller answers through the callback in {@code obj}. */
    public void postWithCallback(int id, int arg1, int arg2, Object callback) {
        sendMessage(id, arg1, arg2, callback);
    }

    public Object sendSync(int id, int arg1, int arg2, Object obj) {
        return sendMessageSync(id, arg1, arg2, obj);
    }

    public Object dispatchMessage(int id) {
        return sendMessageSync(id, 0, 0, null);
    }

    /**
     * Runs the controller at once and hands its answer to {@code response} before returning. The
     * controller may answer through the value callback it finds in {@code msg.obj}, or by leaving
     * the answer in {@code msg.obj}; a failure in the controller comes back as the error.
     */
    public void sendMessageWithCallback(int id, int arg1, int arg2, final MessageResponse response) {
        final boolean[] answered = new boolean[1];
        ValueCallback<Object> callback = value -> {
            if (!answered[0]) {
                answered[0] = true;
                if (response != null) {
                    response.onResponse(value, null);
                }
            }
        };
        Object result;
        try {
            result = sendMessageSync(id, arg1, arg2, callback);
        } catch (RuntimeException e) {
            if (!answered[0]) {
                answered[0] = true;
                if (response != null) {
                    response.onResponse(null, e);
                }
            }
            return;
        }
        if (!answered[0]) {
            callback.onReceiveValue(result == callback ? null : result);
        }
    }
}
