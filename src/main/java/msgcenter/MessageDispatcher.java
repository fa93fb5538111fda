package msgcenter;

import android.os.Message;

/**
 * The app's message bus (see {@link messaging.MessageBus}; all instances share its handlers) under
 * the name the pages use, with the synchronous forms they call.
 */
public class MessageDispatcher extends messaging.MessageBus {

    private static final MessageDispatcher sInstance = new MessageDispatcher();

    protected MessageDispatcher() {
    }

    public static MessageDispatcher getInstance() {
        return sInstance;
    }

    /** Delivers the message at once on this thread; a handler's answer is left in message.obj. */
    public Object sendMessageSync(Message message) {
        return dispatchSync(message);
    }

    public Object sendMessageSyncWithArgs(int id, int arg1, int arg2, Object obj) {
        return sendMessageSync(id, arg1, arg2, obj);
    }
}
