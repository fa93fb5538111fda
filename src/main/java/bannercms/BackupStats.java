package bannercms;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.cms.BannerData;

/**
 * Holds the banner of the bookmark / history page. The tree names no remote resource for it, so
 * there is no banner (the page hides its banner view) until one is set.
 */
public final class BackupStats {
    private static final BackupStats INSTANCE = new BackupStats();

    private BannerData bannerData;

    private BackupStats() {
    }

    public static BackupStats getInstance() {
        return INSTANCE;
    }

    /** Hands the current banner (null when there is none) to the callback. */
    public void fetchBannerData(ValueCallback<BannerData> callback) {
        if (callback != null) {
            callback.onReceiveValue(bannerData);
        }
    }
}
