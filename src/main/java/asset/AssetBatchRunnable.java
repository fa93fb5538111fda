package asset;

import android.text.TextUtils;
import android.util.Log;

/**
 * The preset word that the home search bar offers (the query a tap on the empty bar searches
 * for) while it is on show, and the log of the media work that runs beside the bar. While a
 * preset word is on show, the bar hides its own hint word; a search for that word uses it up.
 */
public final class AssetBatchRunnable {

    private static final String TAG = "AssetBatch";
    private static final AssetBatchRunnable INSTANCE = new AssetBatchRunnable();

    private String presetQuery;
    private String lastSearch;

    private AssetBatchRunnable() {
    }

    public static AssetBatchRunnable getInstance() {
        return INSTANCE;
    }

    /** Writes one line to the log of this feature. */
    public static void log(String message) {
        Log.i(TAG, message == null ? "null" : message);
    }

    /** Puts a preset word on show; null or empty takes it away. */
    public synchronized void setPresetQuery(String query) {
        presetQuery = TextUtils.isEmpty(query) ? null : query;
    }

    /** The preset word on show, or null. */
    public synchronized String getPresetQuery() {
        return presetQuery;
    }

    /** Whether a preset word is on show. */
    public synchronized boolean isRunning() {
        return presetQuery != null;
    }

    /** Whether the bar has a preset word ready on show (the same as {@link #isRunning()}). */
    public synchronized boolean isReady() {
        return isRunning();
    }

    /** A search was made for {@code query}; the preset word is used up when it was the one searched. */
    public synchronized void onSearch(String query) {
        lastSearch = query;
        if (presetQuery != null && TextUtils.equals(presetQuery, query)) {
            presetQuery = null;
        }
    }

    /** The last query searched for, or null. */
    public synchronized String getLastSearch() {
        return lastSearch;
    }
}
