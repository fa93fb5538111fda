/*
 * Finishes a scan started from a photo. A failed scan shows a toast and a successful one sends a
 * "textbook" tracking event. Both outcomes log the text, the elapsed time and the source file.
 */
package study.assistant;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.scancode.ScanCodeCallback;
import com.alrivik.feature.study.main.scancode.ScanCodeTask;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;

import tracker.EventTracker;

public final class QrDecodeCallback implements ScanCodeCallback {
    public final String text;
    public final long startTime;
    public final CacheEntry2.CacheEntry result;

    public QrDecodeCallback(String text, long startTime, CacheEntry2.CacheEntry cacheEntry) {
        this.text = text;
        this.startTime = startTime;
        this.result = cacheEntry;
    }

    @Override
    public final void onScanResult(boolean success, ScanCodeTask task) {
        if (!success) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.StudyAssistantTabManager_26ac747e), 0);
        } else {
            EventTracker.send(EventTracker.createEvent("textbook"));
        }
        // Truncating division turns nanoseconds into whole milliseconds, so 250,400,000 ns gives
        // 250 ms. The value is boxed as Long to fill the %d placeholder.
        Long millis = (System.nanoTime() - this.startTime) / 1000000L;
        StudyLog.logInfo("StudyAssistantTabManager", "detect QRCode Text (%s) use time (%d ms) from file (%s)", this.text, millis, this.result.getFilePath());
    }
}
