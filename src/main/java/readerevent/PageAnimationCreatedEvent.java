package readerevent;

/**
 * The page-turn animation was created. Posted through task.TaskRunner, it moves ReaderLifecycleNotifier's state on.
 */
public class PageAnimationCreatedEvent implements Runnable {

    public final long time = System.currentTimeMillis();

    @Override
    public void run() {
        ReaderLifecycleNotifier.moveTo(ReaderLifecycleNotifier.STATE_PAGE_ANIMATION_CREATED);
    }
}
