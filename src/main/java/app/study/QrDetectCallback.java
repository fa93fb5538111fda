/*
 * Android ValueCallback that forwards each received QRDetectResult, together with the stored
 * UniversalTabManager and cache entry, to UniversalTabManager.onQrDetected.
 */
package app.study;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.alrivik.brivanix.cache.CacheEntry2;

public final class QrDetectCallback implements ValueCallback {
    public final UniversalTabManager owner;
    public final CacheEntry2.CacheEntry listener;

    public QrDetectCallback(UniversalTabManager universalTabManager, CacheEntry2.CacheEntry cacheEntry) {
        this.owner = universalTabManager;
        this.listener = cacheEntry;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value is cast to QRDetectResult, so a non-null value of any other type throws
        // ClassCastException.
        UniversalTabManager.onQrDetected(this.owner, this.listener, (QRDetectResult) obj);
    }
}
