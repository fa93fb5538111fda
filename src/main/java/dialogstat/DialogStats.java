package dialogstat;

import android.util.Log;

/**
 * Statistics of dialog button clicks. Stand-in for the analytics service: the clicks are
 * written to the log.
 */
public final class DialogStats {

    private static final String TAG = "DialogStats";

    private DialogStats() {
    }

    public static void onPositiveClick(String tag) {
        Log.i(TAG, "positive click: " + tag);
    }

    public static void onNegativeClick(String tag) {
        Log.i(TAG, "negative click: " + tag);
    }
}
