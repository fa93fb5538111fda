package rxscheduler;

import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava schedulers that run work on a looper's thread.
 */
public final class SchedulerFactory {

    private SchedulerFactory() {
    }

    /** A scheduler whose work runs on {@code looper}'s thread. */
    public static Scheduler from(Looper looper) {
        return AndroidSchedulers.from(looper);
    }

    /** A scheduler that runs its work on the given executor. */
    public static Scheduler fromExecutor(Executor executor) {
        return Schedulers.from(executor);
    }
}
