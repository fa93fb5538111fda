package app.bus;

/** The message bus under the name the study effects use; see {@link messaging.MessageBus}. */
public class MessageBus extends messaging.MessageBus {

    private static final MessageBus sInstance = new MessageBus();

    protected MessageBus() {
    }

    public static MessageBus getInstance() {
        return sInstance;
    }
}
