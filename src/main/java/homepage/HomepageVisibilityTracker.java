package homepage;

import android.os.SystemClock;
import android.util.Log;

/**
 * Follows the homepage's visibility for the reading hub: the first time it shows after rendering,
 * and each time it is hidden again. It logs to the system log: the home page shows (account
 * controller) before the novel platform's log service is registered (on the novel SDK's load).
 */
public final class HomepageVisibilityTracker {

    private static final String TAG = "HomepageVisibility";

    private static volatile boolean sShown;
    private static volatile long sFirstShowTime;

    private HomepageVisibilityTracker() {
    }

    /** The homepage showed; the time of the first show in this run is kept. */
    public static void onFirstShow() {
        if (sFirstShowTime == 0L) {
            sFirstShowTime = SystemClock.elapsedRealtime();
        }
        sShown = true;
        Log.i(TAG, "homepage first show");
    }

    /** The homepage was hidden. */
    public static void onHidden() {
        if (sShown) {
            sShown = false;
            Log.i(TAG, "homepage hidden after " + (SystemClock.elapsedRealtime() - sFirstShowTime) + " ms");
        }
    }
}
