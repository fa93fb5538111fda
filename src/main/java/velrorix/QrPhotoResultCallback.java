/*
 * Finishes the photo QR path. After the code handler reports back, it shows a toast if the code
 * was not handled, then logs the text, the elapsed time and the source file in every case.
 */
package velrorix;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.scancode.ScanCodeCallback;
import com.alrivik.feature.study.main.scancode.ScanCodeRequest;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;

public final class QrPhotoResultCallback implements ScanCodeCallback {
    public final String qrText;
    public final long startTime;
    public final CacheEntry2.CacheEntry item;

    public QrPhotoResultCallback(String str, long j, CacheEntry2.CacheEntry cacheEntry) {
        this.qrText = str;
        this.startTime = j;
        this.item = cacheEntry;
    }

    @Override
    public final void onHandled(boolean z, ScanCodeRequest request) {
        if (!z) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.VelroRixTabManager_ed4d65e2), 0);
        }
        // Converts nanoseconds to whole milliseconds by integer division; for example 250,400,000
        // ns becomes 250 ms.
        Long valueOf = Long.valueOf((System.nanoTime() - this.startTime) / 1000000L);
        String str = this.item.getFilePath();
        StudyLog.logInfo("VelroRixTabManager", "detect QRCode Text (%s) use time (%d ms) from file (%s)", this.qrText, valueOf, str);
    }
}
