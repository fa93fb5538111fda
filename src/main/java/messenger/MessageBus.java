package messenger;

/** The message bus under another name; see {@link messaging.MessageBus}. */
public class MessageBus extends messaging.MessageBus {

    private static final MessageBus sInstance = new MessageBus();

    protected MessageBus() {
    }

    public static MessageBus getInstance() {
        return sInstance;
    }
}
