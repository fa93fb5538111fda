package readerevent;

/**
 * The page layout was reset (font, spacing or screen). Posted through task.TaskRunner, it moves ReaderLifecycleNotifier's state on.
 */
public class LayoutResetEvent implements Runnable {

    public final long time = System.currentTimeMillis();

    @Override
    public void run() {
        ReaderLifecycleNotifier.moveTo(ReaderLifecycleNotifier.STATE_LAYOUT_RESET);
    }
}
