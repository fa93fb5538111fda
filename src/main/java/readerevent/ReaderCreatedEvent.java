package readerevent;

/**
 * The reader view and its creators are set up. Posted through task.TaskRunner, it moves ReaderLifecycleNotifier's state on.
 */
public class ReaderCreatedEvent implements Runnable {

    public final long time = System.currentTimeMillis();

    @Override
    public void run() {
        ReaderLifecycleNotifier.moveTo(ReaderLifecycleNotifier.STATE_READER_CREATED);
    }
}
