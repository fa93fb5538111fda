package dispatch;

/** The message bus under another name; see {@link messaging.MessageBus}. */
public class DispatcherManager extends messaging.MessageBus {

    private static final DispatcherManager sInstance = new DispatcherManager();

    protected DispatcherManager() {
    }

    public static DispatcherManager getInstance() {
        return sInstance;
    }
}
