package readerevent;

/**
 * The reader closed its book. Posted through task.TaskRunner, it moves ReaderLifecycleNotifier's state on.
 */
public class BookClosedEvent implements Runnable {

    public final long time = System.currentTimeMillis();

    @Override
    public void run() {
        ReaderLifecycleNotifier.moveTo(ReaderLifecycleNotifier.STATE_BOOK_CLOSED);
    }
}
