package dispatch;

/** The message bus under another name; see {@link messaging.MessageBus}. */
public class MessageCenter extends messaging.MessageBus {

    private static final MessageCenter sInstance = new MessageCenter();

    protected MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return sInstance;
    }
}
