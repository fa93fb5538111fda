package readerevent;

/**
 * A chapter with content is shown. Posted through task.TaskRunner, it moves ReaderLifecycleNotifier's state on.
 */
public class ChapterShownEvent implements Runnable {

    public final long time = System.currentTimeMillis();

    @Override
    public void run() {
        ReaderLifecycleNotifier.moveTo(ReaderLifecycleNotifier.STATE_CHAPTER_SHOWN);
    }
}
