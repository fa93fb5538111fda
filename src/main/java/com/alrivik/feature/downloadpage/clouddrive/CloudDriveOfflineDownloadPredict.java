package com.alrivik.feature.downloadpage.clouddrive;

import clouddownload.DownloadTaskState;

/**
 * Predicts how a file would be saved to the cloud drive for offline download (which dialog style,
 * whether an instant save is possible) before the download dialog opens. Callers run
 * {@link #predictOfflineDownload} on a worker thread and hear back through the {@link Callback}.
 *
 * <p>The tree names no prediction service (no endpoint or parameter set), so no request is made:
 * every prediction ends in {@link Callback#onFail}, and the callers open their dialog with its
 * default state, as they do when prediction is switched off.
 */
public class CloudDriveOfflineDownloadPredict {

    /** Error code passed to {@link Callback#onFail} when no prediction service is available. */
    public static final int ERR_NO_SERVICE = -1;

    /** Receives the outcome of one prediction. */
    public interface Callback {
        void onSuccess(DownloadTaskState downloadTaskState);

        void onFail(int errcode, String errmsg);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Predicts the offline download of {@code url}, found on {@code pageUrl}. The result goes to
     * the callback set before; with no callback the result is dropped.
     *
     * @param headers the request headers of the download, may be null
     * @param source  the statistics source, such as "download" or "save_to"
     */
    public void predictOfflineDownload(String url, String pageUrl, String headers, String source, boolean fromUser) {
        Callback cb = callback;
        if (cb == null) {
            return;
        }
        cb.onFail(ERR_NO_SERVICE, "offline download prediction unavailable");
    }
}
