package app.common.msg;

/** The message bus under the name the bookmark code uses; see {@link messaging.MessageBus}. */
public class MessageBus extends messaging.MessageBus {

    private static final MessageBus sInstance = new MessageBus();

    protected MessageBus() {
    }

    public static MessageBus getInstance() {
        return sInstance;
    }

    public void sendMessageWithObj(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }
}
