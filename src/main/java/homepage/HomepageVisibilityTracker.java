package homepage;

import android.os.SystemClock;

import com.norveza.platform.framework.util.Logger;

/**
 * Follows the homepage's visibility for the reading hub: the first time it shows after rendering,
 * and each time it is hidden again.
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
        Logger.info(TAG, "homepage first show");
    }

    /** The homepage was hidden. */
    public static void onHidden() {
        if (sShown) {
            sShown = false;
            Logger.info(TAG, "homepage hidden after " + (SystemClock.elapsedRealtime() - sFirstShowTime) + " ms");
        }
    }
}
