package directopen;

import android.util.Log;

import org.json.JSONObject;

/**
 * Statistics of novels opened straight in the reader. Stand-in for the analytics service: each
 * report is written to the log.
 */
public final class DirectOpenStats {

    private static final String TAG = "DirectOpenStats";

    private DirectOpenStats() {
    }

    /**
     * Reports an open: the entry's extra info, whether the open started, its error code (0 when
     * none) and whether the reader was opened directly.
     */
    public static void report(JSONObject extraInfo, boolean success, int errorCode, boolean direct) {
        Log.i(TAG, "open success=" + success + " code=" + errorCode + " direct=" + direct
                + " from=" + (extraInfo != null ? extraInfo.optString("from") : ""));
    }
}
