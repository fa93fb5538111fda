package messaging;

/** The message bus under the name some views use; see {@link MessageBus}. */
public class MessageDispatcher extends MessageBus {

    private static final MessageDispatcher sInstance = new MessageDispatcher();

    protected MessageDispatcher() {
    }

    public static MessageDispatcher getInstance() {
        return sInstance;
    }
}
