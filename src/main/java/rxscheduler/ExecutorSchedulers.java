package rxscheduler;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava schedulers that run work on the app's own thread pools.
 */
public final class ExecutorSchedulers {

    private ExecutorSchedulers() {
    }

    /** A scheduler whose work runs on {@code executor}. */
    public static Scheduler from(Executor executor) {
        return Schedulers.from(executor);
    }
}
