package webviewperf;

import android.util.SparseArray;

import com.uc.sdk.ulog.ULog;

/**
 * Load timings of the search web views: for each web view, when its first URL load began and how
 * it was created (entry, creation start and end). commit() writes the records and clears them.
 */
public final class WebViewPerfStat {
    private static final String TAG = "WebViewPerfStat";

    private static final SparseArray<String> sRecords = new SparseArray<>();

    private WebViewPerfStat() {
    }

    public static synchronized void recordLoadUrlEntry(int webViewId, long loadTime, String initEntry,
                                                        long initTime, long initFinishedTime) {
        sRecords.put(webViewId, "load=" + loadTime + ", entry=" + initEntry
                + ", init=" + initTime + ", init_done=" + initFinishedTime
                + ", init_cost=" + (initFinishedTime >= initTime ? initFinishedTime - initTime : -1));
    }

    public static synchronized void commit() {
        for (int i = 0; i < sRecords.size(); i++) {
            ULog.i(TAG, "webview " + sRecords.keyAt(i) + ": " + sRecords.valueAt(i));
        }
        sRecords.clear();
    }
}
