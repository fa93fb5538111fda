/*
 * Single-method callback reporting a download status with its current and total lengths.
 */
package download;

import com.uc.application.novel.offlinedownload.download.CommonDownloadStatus;

public interface DownloadStatusCallback {
    void onStatusChange(CommonDownloadStatus commonDownloadStatus, long currentLength, long totalLength);
}
