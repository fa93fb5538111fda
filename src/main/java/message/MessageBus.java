package message;

/** The message bus under the name many features use; see {@link messaging.MessageBus}. */
public class MessageBus extends messaging.MessageBus {

    private static final MessageBus sInstance = new MessageBus();

    protected MessageBus() {
    }

    public static MessageBus getInstance() {
        return sInstance;
    }

    public void sendEvent(int id) {
        sendMessage(id, 0, 0, null);
    }

    public void sendMessageArgs(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }

    /** Runs the controller at once; it answers through the callback passed as {@code obj}. */
    public Object sendRequest(int id, int arg1, int arg2, Object obj) {
        return sendMessageSync(id, arg1, arg2, obj);
    }
}
