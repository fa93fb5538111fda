package readerevent;

/**
 * The screen size or orientation changed. Posted through task.TaskRunner, it moves ReaderLifecycleNotifier's state on.
 */
public class ScreenChangedEvent implements Runnable {

    public final long time = System.currentTimeMillis();

    @Override
    public void run() {
        ReaderLifecycleNotifier.moveTo(ReaderLifecycleNotifier.STATE_SCREEN_CHANGED);
    }
}
