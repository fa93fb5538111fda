package appworker;

import android.util.Log;

/**
 * Stand-in for the start-up of the web core's app-worker runtime (the engine that runs page
 * workers for the web plugins). The runtime is not part of this build: start() is idempotent,
 * records that a start was asked for, and logs it.
 */
public final class WorkerBootstrap {

    private static final String TAG = "WorkerBootstrap";
    private static volatile boolean started;

    private WorkerBootstrap() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Log.i(TAG, "app-worker runtime not available in this build; start skipped");
    }
}
