package picsearch;

import android.util.Log;

import java.util.Map;

/**
 * Statistics of picture search on the search page. The tree names no stat event for it, so the entry is
 * written to the log only.
 */
public final class PicSearchStat {

    public static final PicSearchStat INSTANCE = new PicSearchStat();

    private static final String TAG = "PicSearchStat";

    private PicSearchStat() {
    }

    /** The search page was entered; params tell where from ("fp_from" and the jump's own stat info). */
    public void statEnter(Map<String, String> params) {
        Log.d(TAG, "enter " + params);
    }
}
