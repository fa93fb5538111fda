package pagetrack;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;

/** Traces the pages the search result window navigates to, in the log. */
public final class PageTracker {
    private static final String TAG = "PageTracker";

    private PageTracker() {
    }

    public static void track(String url) {
        if (!TextUtils.isEmpty(url)) {
            ULog.i(TAG, "page " + url);
        }
    }
}
