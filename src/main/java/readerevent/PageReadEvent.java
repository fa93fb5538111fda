package readerevent;

/**
 * A page was read (turned away from or reported). Posted through task.TaskRunner, it moves ReaderLifecycleNotifier's state on.
 */
public class PageReadEvent implements Runnable {

    public final long time = System.currentTimeMillis();

    @Override
    public void run() {
        ReaderLifecycleNotifier.moveTo(ReaderLifecycleNotifier.STATE_PAGE_READ);
    }
}
