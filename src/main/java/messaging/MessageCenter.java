package messaging;

import android.os.Message;

/**
 * The message bus under the name most feature code uses; see {@link MessageBus}. It adds the
 * forms that name the sync or async hand-over in the method name.
 */
public class MessageCenter extends MessageBus {

    private static final MessageCenter sInstance = new MessageCenter();

    protected MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return sInstance;
    }

    /** Runs the controller at once; it answers through the callback passed as {@code obj}. */
    public Object sendMessageForResult(int id, int arg1, int arg2, Object obj) {
        return sendMessageSync(id, arg1, arg2, obj);
    }

    public Object sendSyncMessageWithArgs(int id, int arg1, int arg2, Object obj) {
        return sendMessageSync(id, arg1, arg2, obj);
    }

    public Object postSync(int id, int arg1, int arg2, Object obj) {
        return sendMessageSync(id, arg1, arg2, obj);
    }

    public Object dispatchSync(int id, int arg1, int arg2, Object obj) {
        return sendMessageSync(id, arg1, arg2, obj);
    }

    /** Runs the controller for a message the caller built, data bundle included. */
    public Object dispatchMessage(Message msg) {
        return dispatchSync(msg);
    }

    /** Runs the controller at once and gives its answer (written into {@code obj} or returned). */
    public Object sendMessageWithResult(int id, int arg1, int arg2, Object obj) {
        return sendMessageSync(id, arg1, arg2, obj);
    }

    public void sendMessageAsync(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }

    public void dispatch(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }

    public void dispatchAsync(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }
}
