/*
 * Adapts offline download status changes into the integer states of a reader
 * DownloadService.StateListener.
 */
package app.bridge3;

import com.uc.application.novel.offlinedownload.download.CommonDownloadStatus;

import offline.DownloadStatusCallback;

public final class DownloadStatusListener implements DownloadStatusCallback {
    public final reader.DownloadService.StateListener listener;

    public DownloadStatusListener(reader.DownloadService.StateListener stateListener) {
        this.listener = stateListener;
    }

    @Override
    public final void onStatusChanged(CommonDownloadStatus commonDownloadStatus, long nowSize, long totalSize) {
        reader.DownloadService.StateListener stateListener = this.listener;
        // A null listener turns every status change into a no-op.
        if (stateListener != null) {
            // Completion maps to state 6 and error maps to state 5. Started, progress and any
            // other status produce no call.
            if (commonDownloadStatus == CommonDownloadStatus.STATUS_COMPLETED) {
                stateListener.onStateChanged(6);
            } else if (commonDownloadStatus != CommonDownloadStatus.STATUS_STARTED && commonDownloadStatus != CommonDownloadStatus.STATUS_PROGRESS && commonDownloadStatus == CommonDownloadStatus.STATUS_ERROR) {
                stateListener.onStateChanged(5);
            }
        }
    }
}
