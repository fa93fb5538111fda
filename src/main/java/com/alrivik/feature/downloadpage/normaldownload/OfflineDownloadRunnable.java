/*
 * When run, asks the offline-download predictor about the manager's current cloud file, passing
 * its address and page address with the source label download.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.clouddrive.CloudDriveOfflineDownloadPredict;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;

public final class OfflineDownloadRunnable implements Runnable {
    public final DownloadDialogManager manager;
    public final CloudDriveOfflineDownloadPredict predict;

    public OfflineDownloadRunnable(DownloadDialogManager downloadDialogManager, CloudDriveOfflineDownloadPredict cloudDriveOfflineDownloadPredict) {
        this.manager = downloadDialogManager;
        this.predict = cloudDriveOfflineDownloadPredict;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // task is read when run, not when constructed, so a later change on the manager is
        // picked up.
        CloudFileInfo cloudFileInfo = this.manager.task;
        String url = cloudFileInfo.url;
        String pageUrl = cloudFileInfo.pageUrl;
        // SaveToOfflineRunnable makes the same call with a different label and with a file fixed
        // at construction instead of the manager's current one.
        this.predict.predictOfflineDownload(url, pageUrl, null, "download", false);
    }
}
