package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The executor that the camera, paper-edit and export flows hand to future.addListener /
 * delayed posts: it runs each task on the main thread (a task from the main thread still goes
 * through the queue, after the current one), since the listeners update views and LiveData.
 */
public final class ExecutorHolder {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final Executor MAIN = new Executor() {
        @Override
        public void execute(Runnable command) {
            if (!MAIN_HANDLER.post(command)) {
                throw new java.util.concurrent.RejectedExecutionException("main looper is quitting");
            }
        }
    };

    private ExecutorHolder() {
    }

    public static Executor getExecutor() {
        return MAIN;
    }

    public static Executor get() {
        return MAIN;
    }

    public static Executor getDefault() {
        return MAIN;
    }

    public static Executor executor() {
        return MAIN;
    }

    public static Executor getInstance() {
        return MAIN;
    }

    public static Executor main() {
        return MAIN;
    }

    public static Executor mainThreadExecutor() {
        return MAIN;
    }
}
