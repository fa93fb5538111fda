package app.study;

import android.webkit.ValueCallback;

import com.alrivik.brivanix.cache.CacheEntry2.CacheEntry;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Receives the QR check of a picked photo, possibly on a worker thread, and hands it to
 * {@link UniversalTabManager#onQrDetected} on the main thread; a null result means no QR check.
 */
public final class QrCheckResultCallback implements ValueCallback<QRDetectResult> {
    public final UniversalTabManager tabManager;
    public final CacheEntry entry;

    public QrCheckResultCallback(UniversalTabManager tabManager, CacheEntry entry) {
        this.tabManager = tabManager;
        this.entry = entry;
    }

    @Override
    public void onReceiveValue(QRDetectResult result) {
        ThreadManager.runOnUiThread(() -> UniversalTabManager.onQrDetected(tabManager, entry, result));
    }
}
