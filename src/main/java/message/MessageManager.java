package message;

/** The message bus under another name; see {@link messaging.MessageBus}. */
public class MessageManager extends messaging.MessageBus {

    private static final MessageManager sInstance = new MessageManager();

    protected MessageManager() {
    }

    public static MessageManager getInstance() {
        return sInstance;
    }
}
