/*
 * Turns download status events into FontDownloadCallback state changes for one font, passing along
 * the FontInfoBean given at construction. Completion calls the reporter and sends state 5 with
 * 1.0; start sends state 1 with a tiny non-zero value; progress sends state 1 with a percentage;
 * every other status sends state 2 with 0.
 */
package fontdownload;

import android.util.Log;

import com.norveza.novel.platform.reader.setting.FontInfoBean;
import com.uc.application.novel.offlinedownload.download.CommonDownloadStatus;

import download.DownloadStatusCallback;
import fontdownload.FontDownloadCallback;
import novel.reader.report.DalmeRiaReporter;

public final class FontDownloadListener implements DownloadStatusCallback {

    public final FontDownloadCallback callback;

    public final FontInfoBean fontInfo;

    public final String downloadPath;

    public FontDownloadListener(FontDownloadCallback callback, FontInfoBean fontInfoBean, String str) {
        this.callback = callback;
        this.fontInfo = fontInfoBean;
        this.downloadPath = str;
    }

    @Override // download.DownloadStatusCallback
    public final void onStatusChange(CommonDownloadStatus downloadStatus, long j, long j2) {
        float f;
        FontDownloadCallback callback;
        // With a null callback every event is ignored, including the completion report.
        if (this.callback != null) {
            CommonDownloadStatus commonDownloadStatus = CommonDownloadStatus.STATUS_COMPLETED;
            FontInfoBean fontInfoBean = this.fontInfo;
            if (downloadStatus == commonDownloadStatus) {
                DalmeRiaReporter.reportFontSizeDownload();
                this.callback.onStateChanged(fontInfoBean, 5, 1.0f);
                return;
            }
            if (downloadStatus == CommonDownloadStatus.STATUS_STARTED) {
                this.callback.onStateChanged(fontInfoBean, 1, 1.0E-4f);
                return;
            } else if (downloadStatus == CommonDownloadStatus.STATUS_PROGRESS) {
                // j is the current offset and j2 the total, as the log labels them; 250 of 1000
                // gives 25.0, and 1 of 3 gives 33.0 because the division truncates before the
                // float cast. A total of zero or less yields 0 instead of dividing by zero.
                if (j2 > 0) {
                    // whole percent, computed in long arithmetic
                    f = (float) (j * 100 / j2);
                } else {
                    f = 0.0f;
                }
                Log.e("FontDownloadManager", "downloadStatus: " + downloadStatus + " currentOffset:" + j + " total:" + j2 + " downloadPath:" + this.downloadPath + " progress:" + f);
                this.callback.onStateChanged(fontInfoBean, 1, f);
                return;
            } else {
                callback = this.callback;
                f = 0.0f;
            }
            callback.onStateChanged(fontInfoBean, 2, f);
        }
    }
}
