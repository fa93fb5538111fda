package scheduler;

import android.os.Handler;
import android.os.Looper;

import com.bravadex.android.template.core.TemplateContainer;

/**
 * Defers template work that need not hold up a list's first frame (such as loading an icon) until
 * the main thread is idle. A task whose container has been taken off the window by then is
 * dropped, since nothing of it would be seen.
 */
public final class IdleTaskScheduler {

    private static final IdleTaskScheduler INSTANCE = new IdleTaskScheduler();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IdleTaskScheduler() {
    }

    public static IdleTaskScheduler getInstance() {
        return INSTANCE;
    }

    /** Runs task on the main thread the next time it is idle. */
    public void post(final TemplateContainer container, final Runnable task) {
        if (task == null) {
            return;
        }
        mainHandler.post(() -> Looper.myQueue().addIdleHandler(() -> {
            if (container == null || container.isAttachedToWindow()) {
                task.run();
            }
            // One run per post.
            return false;
        }));
    }
}
