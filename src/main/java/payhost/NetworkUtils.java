package payhost;

import com.ucweb.common.util.thread.ThreadManager;

/** Where the membership order flow runs its steps: requests in the background, results on the UI thread. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** Runs {@code task} on the UI thread. */
    public static void runOnUiThread(Runnable task) {
        ThreadManager.runOnUiThread(task);
    }

    /** Runs {@code task} on a background thread (network requests, order queries). */
    public static void runInBackground(Runnable task) {
        ThreadManager.execute(task);
    }
}
