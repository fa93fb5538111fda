package cloudsync;

import android.os.Handler;
import android.os.Looper;

import historysetting.HistorySyncSetting;
import synccallback.SyncActionCallback;

/**
 * The history cloud sync as the history page starts it: whether it can run (signed in, history
 * sync on), whether one is running, and a sync started with a callback that hears its end — the
 * running flag of HistorySyncSetting dropping (success) or not dropping within a minute (error).
 */
public final class TaskDispatcher {

    static final long CHECK_INTERVAL_MS = 500L;
    static final long TIMEOUT_MS = 60_000L;

    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private TaskDispatcher() {
    }

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public boolean isSyncAvailable() {
        return HistorySyncSetting.getInstance().isSyncOn();
    }

    public boolean isSyncing() {
        return HistorySyncSetting.getInstance().isSyncing();
    }

    /** Starts a history sync; without sync on the callback hears an error at once. */
    public void startSync(SyncActionCallback callback) {
        if (!isSyncAvailable()) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        HistorySyncSetting.getInstance().startRestore(false);
        if (callback != null) {
            final long deadline = System.currentTimeMillis() + TIMEOUT_MS;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isSyncing()) {
                        callback.onSuccess();
                    } else if (System.currentTimeMillis() >= deadline) {
                        callback.onError();
                    } else {
                        handler.postDelayed(this, CHECK_INTERVAL_MS);
                    }
                }
            }, CHECK_INTERVAL_MS);
        }
    }
}
