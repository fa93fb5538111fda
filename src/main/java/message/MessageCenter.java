package message;

/** The message bus under another name; see {@link messaging.MessageBus}. */
public class MessageCenter extends messaging.MessageBus {

    private static final MessageCenter sInstance = new MessageCenter();

    protected MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return sInstance;
    }

    public void postMessageWithData(int id, int arg1, int arg2, Object obj) {
        sendMessage(id, arg1, arg2, obj);
    }
}
