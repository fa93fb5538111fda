package rxscheduler;

import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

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
}
