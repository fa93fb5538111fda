package cover;

import android.util.Log;

import util.Task;

/**
 * Runs the loads of audio covers on the caller's (worker) thread. A cover that fails to load
 * leaves the cover shown before it in place; the failure is only logged.
 */
public final class CoverLoader {

    private static final String TAG = "CoverLoader";

    private CoverLoader() {
    }

    public static void load(Task task) {
        if (task == null) {
            return;
        }
        try {
            task.run();
        } catch (RuntimeException e) {
            Log.w(TAG, "cover load failed", e);
        }
    }
}
